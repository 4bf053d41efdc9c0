/*
 * Four single-character EditTexts work together as a passcode input in which only one box accepts
 * typing at a time. init inflates the layout, finds the boxes, attaches text watchers and key
 * listeners, and then resets everything through clear(). When a box receives one character, its
 * watcher shows the star drawable, disables that box, and enables and focuses the next one. The
 * fourth watcher hides the keyboard and passes the joined text to the registered
 * HTPasscodeViewListner. Pressing delete on an empty box steps back, clearing and re-enabling the
 * previous box.
 */
package co.velnedex.page.V3.Home.settings.passcode;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import co.velnedex.page.R;

public class PasscodeView extends LinearLayout {
    /**
     * Kept so the fourth box's watcher can reach the input method service.
     */
    private Context context;
    private EditText etxtPasscode1, etxtPasscode2, etxtPasscode3, etxtPasscode4;
    /**
     * Stays null until setHtPasscodeViewListner is called; a passcode completed before then is not
     * delivered anywhere.
     */
    private HTPasscodeViewListner htPasscodeViewListner;

    public PasscodeView(Context context) {
        super(context);
        init(context);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasscodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addView(inflater.inflate(R.layout.view_passcode, null));

        etxtPasscode1 = (EditText) this.findViewById(R.id.etxtPasscode1);
        etxtPasscode2 = (EditText) this.findViewById(R.id.etxtPasscode2);
        etxtPasscode3 = (EditText) this.findViewById(R.id.etxtPasscode3);
        etxtPasscode4 = (EditText) this.findViewById(R.id.etxtPasscode4);

        // The watchers are attached before clear(), so clear's setText("") calls run them. With
        // empty text, boxes one to three do nothing and box four gets its minus drawable.
        handleEdittextListner();
        clear();
    }

    public void clear() {
        // All four boxes are emptied, and only box one is left enabled and focused, so the next
        // entry always starts from the first box.
        etxtPasscode4.setText("");
        etxtPasscode3.setText("");
        etxtPasscode2.setText("");
        etxtPasscode1.setText("");

        etxtPasscode1.requestFocus();
        etxtPasscode1.setEnabled(true);
        etxtPasscode2.setEnabled(false);
        etxtPasscode3.setEnabled(false);
        etxtPasscode4.setEnabled(false);

        etxtPasscode1.setBackgroundResource(R.drawable.ic_passcode_minus);
        etxtPasscode2.setBackgroundResource(R.drawable.ic_passcode_minus);
        etxtPasscode3.setBackgroundResource(R.drawable.ic_passcode_minus);
        etxtPasscode4.setBackgroundResource(R.drawable.ic_passcode_minus);
    }

    /**
     * clear() already focuses box one, so this is the same reset with a second focus request.
     */
    public void setFocus() {
        clear();
        etxtPasscode1.requestFocus();
    }

    public void setHtPasscodeViewListner(HTPasscodeViewListner htPasscodeViewListner) {
        this.htPasscodeViewListner = htPasscodeViewListner;
    }

    private void handleEdittextListner() {
        try {
            etxtPasscode1.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only exactly one non-space character moves entry forward; a space trims to
                    // length 0 and a two-character paste has length 2, so both leave the entry on
                    // this box.
                    if (etxtPasscode1.getText().toString().trim().length() == 1) {
                        etxtPasscode1.clearFocus();
                        etxtPasscode2.requestFocus();
                        etxtPasscode1.setBackgroundResource(R.drawable.ic_passcode_star);
                        // Disabling the filled box stops later keystrokes from landing in it,
                        // which keeps a single box enabled during forward entry.
                        etxtPasscode1.setEnabled(false);
                        etxtPasscode2.setEnabled(true);
                    }
                }
            });

            etxtPasscode2.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (etxtPasscode2.getText().toString().trim().length() == 1) {
                        etxtPasscode2.clearFocus();
                        etxtPasscode3.requestFocus();
                        etxtPasscode2.setBackgroundResource(R.drawable.ic_passcode_star);
                        etxtPasscode2.setEnabled(false);
                        etxtPasscode3.setEnabled(true);
                    }
                }
            });

            etxtPasscode3.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (etxtPasscode3.getText().toString().trim().length() == 1) {
                        etxtPasscode3.clearFocus();
                        etxtPasscode4.requestFocus();
                        etxtPasscode3.setBackgroundResource(R.drawable.ic_passcode_star);
                        etxtPasscode3.setEnabled(false);
                        etxtPasscode4.setEnabled(true);
                    }
                }
            });

            etxtPasscode4.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: boxes holding "1", "2", "3" and "4" produce "1234" for
                    // On_PasswordEntered. Box four is not disabled here, so it stays the enabled
                    // box after the callback.
                    if (etxtPasscode4.getText().toString().trim().length() == 1) {
                        etxtPasscode4.setBackgroundResource(R.drawable.ic_passcode_star);
                        // The keyboard is hidden before the callback runs, so a listener that
                        // wants another entry must ask for the keyboard again.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etxtPasscode4.getWindowToken(), 0);

                        if (htPasscodeViewListner != null) {
                            String passcode = etxtPasscode1.getText().toString().trim();
                            passcode += etxtPasscode2.getText().toString().trim();
                            passcode += etxtPasscode3.getText().toString().trim();
                            passcode += etxtPasscode4.getText().toString().trim();
                            htPasscodeViewListner.On_PasswordEntered(passcode);
                        }

                    } else if (etxtPasscode4.getText().toString().trim().length() == 0) {
                        // Only box four gets its minus drawable back here when emptied; boxes one
                        // to three are reset by the delete-key listeners or by clear().
                        etxtPasscode4.setBackgroundResource(R.drawable.ic_passcode_minus);
                    }
                }
            });

            // Delete on box two acts only when box two is already empty: it clears box one,
            // restores its minus drawable and moves input back to it. Clearing box one runs its
            // watcher, which ignores empty text.
            etxtPasscode2.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            if (etxtPasscode2.getText().length() == 0) {
                                etxtPasscode1.requestFocus();
                                etxtPasscode1.setBackgroundResource(R.drawable.ic_passcode_minus);
                                etxtPasscode1.setText("");
                                etxtPasscode1.setEnabled(true);
                                etxtPasscode2.setEnabled(false);
                            }
                        }
                    }
                    // Returning false lets the normal delete handling run as well.
                    return false;
                }
            });

            // The same step back as box two, one position later: from box three to box two.
            etxtPasscode3.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            if (etxtPasscode3.getText().length() == 0) {
                                etxtPasscode2.requestFocus();
                                etxtPasscode2.setBackgroundResource(R.drawable.ic_passcode_minus);
                                etxtPasscode2.setText("");
                                etxtPasscode2.setEnabled(true);
                                etxtPasscode3.setEnabled(false);
                            }
                        }
                    }
                    return false;
                }
            });

            // Steps back from box four to box three. While box four still holds its character,
            // delete first empties it through normal handling, and the box-four watcher then
            // restores its minus drawable.
            etxtPasscode4.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            if (etxtPasscode4.getText().length() == 0) {
                                etxtPasscode3.requestFocus();
                                etxtPasscode3.setBackgroundResource(R.drawable.ic_passcode_minus);
                                etxtPasscode3.setText("");
                                etxtPasscode3.setEnabled(true);
                                etxtPasscode4.setEnabled(false);
                            }
                        }
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Receives the four characters joined in box order once box four is filled.
     */
    public interface HTPasscodeViewListner {
        public void On_PasswordEntered(String password);
    }
}
