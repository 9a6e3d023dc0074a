/*
 * Keeps the POI list filter state: selected category ids, a type key and a name search text, and
 * notifies an optional listener after most changes. The state travels between screens as a Bundle:
 * makeBundle writes the "cats" and "type" keys, and newInstance or setFilterFromIntent reads them
 * back. filterList first narrows POIs to the categories of the type model built from the type key,
 * then passes the result through a category applier and a name applier in turn. The static sort
 * orders a copy of a list by a tab index.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.FiltersApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.PoiCategoryFilterApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier.PoiNameFilterApplier;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CategoryDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PoisnewFilter {
    public static final String BUNDLE_CATS = "cats";
    public static final String BUNDLE_TYPE = "type";
    private static final String TAG = "PoisnewFilter";
    /**
     * Used by setCat to find the type key of the toggled category.
     */
    private CategoryDao cDao;


    public interface FilterChangeListener {
        void onChange(PoisnewFilter poisnewFilter);
    }

    /**
     * Null when the filter is built with the no-argument constructor, newInstance included, so
     * postUpdate then does nothing.
     */
    private FilterChangeListener listener = null;
    /**
     * May hold duplicates, since addCat appends without checking.
     */
    private ArrayList<Integer> filterCats = new ArrayList<>();
    private String filterType;

    /**
     * Single name filter whose data setFilterText replaces and which filterList always hands to
     * the name applier.
     */
    private final Filter poiNameFilter =
            new Filter("", true, null, PoiFilterType.NAME);


    /**
     * Built lazily from filterType by getTypeModel.
     */
    private TypeModel typeModel;



    public PoisnewFilter() {
        cDao = new CategoryDao();
    }

    public PoisnewFilter(FilterChangeListener listener) {
        this.listener = listener;
        cDao = new CategoryDao();
    }

    public static PoisnewFilter newInstance(Intent intent){
        return newInstance(intent.getExtras());
    }

    public static PoisnewFilter newInstance(Bundle bundle){
        PoisnewFilter filter = new PoisnewFilter();

        filter.setFilterFromIntent(bundle);

        return filter;
    }

    /**
     * Replaces the categories and type only when the bundle exists and holds a "cats" list; the
     * listener is notified in every case.
     */
    public void setFilterFromIntent(Bundle bundle) {
        Log.d(TAG, "setFilterFromIntent()");
        // paimam intent extraBundli
        if (bundle != null    &&
                bundle.getIntegerArrayList(BUNDLE_CATS) != null) {

            filterCats = bundle.getIntegerArrayList(BUNDLE_CATS);
            // The type is read only together with the list, so a bundle with a type but no list
            // leaves filterType unchanged.
            filterType = bundle.getString(BUNDLE_TYPE);
            Log.d(TAG, "received intent: " + filterCats.toString());
        }
        postUpdate();
    }

    public void addCat(int catId) {
        Log.d(TAG, "addCat(" + catId + ")");
        filterCats.add(catId);

        postUpdate();
    }
    /**
     * Does not call postUpdate, so the listener is not told about this change.
     */
    public void setType(String type){
        Log.d(TAG, "setType():"+type);
        filterType = type;
    }

    public void setCat(int catId, boolean select) {
        Log.d(TAG, "setCat(" + catId + ", " + select + ")");
        if (select)
            addCat(catId);
        else {
            Log.d(TAG, "setCat before " + catId + ": " + filterCats.toString());
            // Arrays.asList(catId) makes this a removal by value of every copy, so [3, 5, 3]
            // without 3 becomes [5]. filterCats.remove(catId) would treat the int as an index
            // instead.
            filterCats.removeAll(Arrays.asList(catId));
            Log.d(TAG, "setCat after " + filterCats.toString());
        }
        // The type follows the category just toggled, whether it was added or removed. When select
        // is true the listener fires twice: once inside addCat and again below.
        filterType = cDao.getTypeByCategory(catId);
        Log.d(TAG, "filterType: "+filterType);
        postUpdate();
    }


    public void setFilterText(String searchText) {
        Log.d(TAG, "setFilterText(): " + searchText);
        poiNameFilter.setData(searchText);
        postUpdate();
    }

    private void postUpdate() {
        Log.d(TAG, "postUpdate()");
        if (listener != null) listener.onChange(this);

    }

    /**
     * Writes the keys that setFilterFromIntent reads, so a filter rebuilt from this bundle gets
     * the same categories and type. The name text is not included.
     */
    public Bundle makeBundle() {
        Bundle filterIntent = new Bundle();

        filterIntent.putIntegerArrayList(BUNDLE_CATS, filterCats);
        filterIntent.putString(BUNDLE_TYPE, filterType);

        Log.d(TAG, "makeBundle() putting " + filterCats.toString() + ", " + filterType);

        return filterIntent;
    }

    /**
     * Returns the field itself, so changes made through it skip postUpdate.
     */
    public ArrayList<Integer> getFilterCats() {
        return this.filterCats;
    }



    /**
     * These are the category ids of the current type model, not the selected ones in filterCats.
     */
    public ArrayList<Integer> getAvailableCats() {
        return getTypeModel().getPoiCatIDs();
    }

    public String getFilterType() {
        return filterType;
    }

    public TypeModel getTypeModel() {
        // Once created, the model is reused; later changes to filterType do not replace it.
        if (this.typeModel == null) typeModel = new TypeModel(filterType);
        return this.typeModel;
    }

    /**
     * Keeps only the POIs whose category belongs to the current type,
     * then applies the category and name filters.
     * @return list with filtered data
     */
    public List<PoiModel2> filterList(List<Filter> filters, List<PoiModel2> poiList) {
        List<PoiModel2> filteredList = new ArrayList<>();
        //This all removes all locations, except  filtered category
        List<Integer> catIDs = getTypeModel().getPoiCatIDs();
        // A POI whose category is not among the type's ids is dropped before any applier runs.
        // With type ids [2, 4], POIs of categories 2, 3 and 4 keep only those of 2 and 4.
        for (PoiModel2 poi : poiList) {
            if (catIDs.contains(poi.getCatId()))
                filteredList.add(poi);
        }

        // Appliers run in list order, each taking the previous output: the caller's category
        // filters first, then the single name filter.
        List<FiltersApplier> filterAppliers = Arrays.asList(
                new PoiCategoryFilterApplier(filters, PoiFilterType.CATEGORY),
                new PoiNameFilterApplier(Collections.singletonList(poiNameFilter), PoiFilterType.NAME)
        );


        for (FiltersApplier a : filterAppliers) {
            filteredList = a.apply(filteredList);
        }


        return filteredList;
    }

    /**
     * Pagal paduota tabtype surusiuoja viena duomenu lista.
     *
     * @return surusiuotas
     */
    public static List<PoiModel2> sort(List<PoiModel2> poiList, int tabType) {
        Log.d(TAG, "orderPoiList() by tabType: " + tabType);

        // Sorts a copy, so the caller's list keeps its order.
        List<PoiModel2> myList = new ArrayList<>(poiList);
        if (poiList.isEmpty()) return myList;

        // Tabs 0 and 1 sort ascending by name and by distance to the user. Tabs 2 and 3 swap the
        // operands to sort descending by Tripadvisor rate and by thumb rate, so rates 4.0 and 4.5
        // become 4.5 and 4.0. Collections.sort is stable, so equal keys keep their input order.
        switch (tabType) {
            case 0:  // name az
                Collections.sort(myList, (o1, o2) ->
                        o1.getName().compareTo(o2.getName()));
                break;
            case 1:
                Collections.sort(myList, (o1, o2) ->
                        o1.getDistanceToUser().compareTo(o2.getDistanceToUser()));
                break;
            case 2:
                Collections.sort(myList, (o1, o2) ->
                        o2.getTripadvisorRate().compareTo(o1.getTripadvisorRate()));
                break;
            case 3:
                Collections.sort(myList, (o1, o2) ->
                        o2.getThumbRate().compareTo(o1.getThumbRate()));
                break;
            // An unknown tab returns the unsorted copy.
            default:
                Log.e(TAG, "ERROR!!!!!!! unknown tabType: " + myList);
                break;
        }
        return myList;
    }

}
