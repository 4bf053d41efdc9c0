/*
 * Loads the region or brand list for the selection screen, showing the local database copy first
 * and then syncing it with the server. Each load reads the cached rows into a public list and asks
 * the view to refresh. It then fetches the server list as raw text. Entries missing locally are
 * saved, and cached entries the server no longer returns are deleted. A second database read then
 * refreshes the view again. The mode flag fixed at construction decides which of the two flows
 * attachView starts.
 */
package co.velnedex.page.V3.Home.settings;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.BrandEntity;
import co.velnedex.page.V3.data.entity.RegionEntity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Constants;
import co.velnedex.page.v2.api.ApiBrand;
import co.velnedex.page.v2.api.ApiRegion;
import co.velnedex.page.v2.model.Brand;
import co.velnedex.page.v2.model.Region;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectIntrestsPresenter extends BasePresenter<SelectIntrestsView> {


    /**
     * Set once at construction. The activity also reads it to pick titles, rows and ids.
     */
    public boolean isSelectRegion;
    /**
     * The activity's adapter reads these lists directly. They are only cleared and refilled, never
     * replaced, so the adapter keeps pointing at the current data.
     */
    public List<RegionEntity> arrRegions;
    public List<BrandEntity> arrBrands;

    public SelectIntrestsPresenter(boolean isSelectRegion) {
        this.isSelectRegion = isSelectRegion;
        arrRegions = new ArrayList<>();
        arrBrands = new ArrayList<>();
    }

    /**
     * Reads the user through DatabaseManager on each call, so the view and moveBack work on
     * whatever user is stored at that moment.
     */
    public UserEntity getUser() {
        return DatabaseManager.getInstance().getUser();
    }

    @Override
    public void attachView(SelectIntrestsView mvpView) {
        super.attachView(mvpView);
        // Loading starts as soon as a view attaches, so the view must be ready for refreshAdapter
        // and showProgress from here on.
        if (isSelectRegion)
            loadRegions();
        else {
            loadBrands();
        }
    }
    /**
     * The database read runs on the computation scheduler and delivers on the main thread. The
     * list is refilled there, on the thread the adapter draws from.
     */
    private void setRegions() {
        DatabaseManager.getInstance().getAllRegions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(regionEntities -> {
                    arrRegions.clear();
                    arrRegions.addAll(regionEntities);
                    getMvpView().refreshAdapter();
                }, Throwable::printStackTrace);
    }
    private void setBrands() {
        DatabaseManager.getInstance().getAllBrands()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(brandEntities -> {
                    arrBrands.clear();
                    arrBrands.addAll(brandEntities);
                    getMvpView().refreshAdapter();
                }, Throwable::printStackTrace);
    }

    /**
     * Starts the cached read and the network call together. The cached rows may reach the view
     * before or after the server reply is handled.
     */
    public void loadRegions() {
        setRegions();
        // The cached read is still pending, so this check sees the list as it stood before the
        // call. The first load, with an empty list, shows progress; later loads with data do not.
        if (arrRegions.size() == 0)
            getMvpView().showProgress(true);
        // The scalars converter delivers the body as a plain String, which is then parsed by hand
        // with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.VELNEDEX_HOST_V1)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        ApiRegion api = retrofit.create(ApiRegion.class);
        Call<String> call = api.getRegions();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // The reply is expected to be an object with a boolean "status" and a
                    // "response" array. A false status only logs the response, and the cache stays
                    // as it is.
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("status")) {
                        JSONArray jsonArray = object.getJSONArray("response");
                        List<RegionEntity> arrTemp = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Region region = new Region(jsonArray.getJSONObject(i));
                            // Existing database rows are reused by id, so entries already cached
                            // are not saved twice.
                            RegionEntity regionEntity = RegionEntity.getRegion(region.getId());
                            if (regionEntity == null) {
                                regionEntity = new RegionEntity(region);
                                regionEntity.save();
                            }
                            arrTemp.add(regionEntity);
                        }
                        // delete cached regions the server no longer returns
                        for (RegionEntity region : arrRegions) {
                            // Example: cached ids [1, 2, 3] and server ids [2, 3, 4]. Id 4 was
                            // saved in the loop above, ids 2 and 3 match and are kept, and id 1 is
                            // deleted.
                            boolean shouldDelete = true;
                            for (Iterator<RegionEntity> iterator = arrTemp.iterator(); iterator.hasNext(); ) {
                                RegionEntity serverRegion = iterator.next();
                                if (region.getId() == serverRegion.getId()) {
                                    shouldDelete = false;
                                    // A matched server entry is removed from arrTemp, so each
                                    // server entry can keep at most one cached row.
                                    iterator.remove();
                                    break;
                                }
                            }
                            if (shouldDelete) region.delete();
                        }
                        // Reads the database again so the list and the marks show the synced rows.
                        setRegions();
                    } else {
                        CommonDialog.showLog(response.toString());
                    }
                } catch (JSONException e) {
                    DialogUtil.showToast(e.getLocalizedMessage());
                } catch (NullPointerException ignored) {
                }

                // Progress is hidden after every reply path, including parse errors, but only
                // while a view is attached.
                if (isViewAttached())
                    getMvpView().showProgress(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // A network IOException shows an error only when there is no cached data to fall
                // back on. Other failures show their message as a toast.
                if (t instanceof IOException) {
                    if (arrRegions.size() == 0 && isViewAttached())
                        getMvpView().showNetworkError();
                } else
                    DialogUtil.showToast(t.getLocalizedMessage());

                if (isViewAttached())
                    getMvpView().showProgress(false);
            }
        });
    }

    /**
     * Same flow as loadRegions, using brand types, the brand endpoint and the brand list.
     */
    public void loadBrands() {
        setBrands();
        if (arrBrands.size() == 0)
            getMvpView().showProgress(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.VELNEDEX_HOST_V1)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        ApiBrand api = retrofit.create(ApiBrand.class);
        Call<String> call = api.getBrands();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("status")) {
                        JSONArray jsonArray = object.getJSONArray("response");
                        List<BrandEntity> arrTemp = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Brand brand = new Brand(jsonArray.getJSONObject(i));
                            BrandEntity brandEntity = BrandEntity.getBrand(brand.getId());
                            if (brandEntity == null) {
                                brandEntity = new BrandEntity(brand);
                                brandEntity.save();
                            }
                            arrTemp.add(brandEntity);
                        }
                        // delete cached brands the server no longer returns
                        for (BrandEntity brand : arrBrands) {
                            boolean shouldDelete = true;
                            for (Iterator<BrandEntity> iterator = arrTemp.iterator(); iterator.hasNext(); ) {
                                BrandEntity serverBrand = iterator.next();
                                if (brand.getId() == serverBrand.getId()) {
                                    shouldDelete = false;
                                    iterator.remove();
                                    break;
                                }
                            }
                            if (shouldDelete) brand.delete();
                        }
                        setBrands();
                    } else {
                        CommonDialog.showLog(response.toString());
                    }
                } catch (JSONException e) {
                    DialogUtil.showToast(e.getLocalizedMessage());
                } catch (NullPointerException ignored) {
                }

                if (isViewAttached())
                    getMvpView().showProgress(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                if (t instanceof IOException) {
                    if (arrBrands.size() == 0 && isViewAttached())
                        getMvpView().showNetworkError();
                } else
                    DialogUtil.showToast(t.getLocalizedMessage());

                if (isViewAttached())
                    getMvpView().showProgress(false);
            }
        });
    }

}
