package co.velnedex.page.V3.events;

import java.io.Serializable;

/**
 * Carries a selected interest position. Serializable for Intent or Bundle extras.
 */
public class ReadInterestEvents implements Serializable {

    public int selection;
    public ReadInterestEvents(int _selection){
        selection = _selection;
    }
}
