/*
 * Merges a bundled asset background catalogue with a remote one into a single flattened
 * BackgroundDataWrapper. combine drives the steps: both responses are filtered for premium content
 * and empty categories, merged by category id with asset items first, reordered to follow the
 * remote response's category and item order, marked with new-item flags against ids kept in
 * preferences when the load succeeded, and finally flattened. Filtering and merging mutate the
 * passed-in responses and their category and item objects in place. As a result, the lookup built
 * from the remote response afterwards already reflects the filtered remote data.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper;

import android.content.Context;

import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.preferences.BackgroundDataPreferences;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundCategoryDataInfo;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataModel;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin;
import com.elvalia.japperlib.data.Status;

import combiner.Combiner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import remoteconfig.RemoteConfig;

import resources.R;

/**
 * Its combine method receives the asset response first and the remote response second, and either
 * may be null.
 */
public final class BackgroundCombineMapper implements Combiner<BackgroundResponse, BackgroundDataWrapper> {
    private final BackgroundDataPreferences backgroundDataPreferences;
    private RemoteConfig remoteConfig;
    /**
     * Read once in the constructor; when false, premium categories and items are removed before
     * merging.
     */
    private final boolean isProItemsEnabledConfig;

    public BackgroundCombineMapper(Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        this.backgroundDataPreferences = new BackgroundDataPreferences(appContext);
        // Remote config setup is best effort: any exception is swallowed, leaving remoteConfig as
        // whatever getInstance returned, possibly null.
        try {
            this.remoteConfig = RemoteConfig.getInstance();
            if (this.remoteConfig != null) {
                this.remoteConfig.setDefaults(R.xml.remote_config_segmentation);
            }
            if (this.remoteConfig != null) {
                this.remoteConfig.activate();
            }
        } catch (Exception unused) {
        }
        // With no remote config instance, premium content is shown by default; otherwise the
        // show_pro_items value decides.
        this.isProItemsEnabledConfig = this.remoteConfig != null ? this.remoteConfig.getBoolean("show_pro_items") : true;
    }

    /**
     * Filters a response in place in three passes; a null response is left untouched and a null
     * category list stays null. A premium value of TRUE is kept only when the flag is on, while
     * FALSE or null premium is always kept.
     */
    private final void applyPremiumItemConfig(BackgroundResponse response) {
        if (response != null) {
            List<BackgroundCategory> categories = response.getCategories();
            ArrayList<BackgroundCategory> filteredCategories;
            if (categories != null) {
                filteredCategories = new ArrayList<>();
                for (BackgroundCategory category : categories) {
                    // Example: with the flag off, a category whose premium is TRUE is dropped here
                    // even if some of its items are free.
                    if ((this.isProItemsEnabledConfig && Intrinsics.areEqual(category.getPremium(), Boolean.TRUE)) || Intrinsics.areEqual(category.getPremium(), Boolean.FALSE) || category.getPremium() == null) {
                        filteredCategories.add(category);
                    }
                }
            } else {
                filteredCategories = null;
            }
            response.setCategories(filteredCategories);
        }
        if (response != null) {
            List<BackgroundCategory> categories = response.getCategories();
            if (categories != null) {
                for (BackgroundCategory category : categories) {
                    List<BackgroundItem> backgrounds = category.getBackgrounds();
                    ArrayList<BackgroundItem> filteredBackgrounds;
                    if (backgrounds != null) {
                        filteredBackgrounds = new ArrayList<>();
                        for (BackgroundItem item : backgrounds) {
                            // Same premium rule, applied to each item of the categories that
                            // survived the first pass.
                            if ((this.isProItemsEnabledConfig && Intrinsics.areEqual(item.getPremium(), Boolean.TRUE)) || Intrinsics.areEqual(item.getPremium(), Boolean.FALSE) || item.getPremium() == null) {
                                filteredBackgrounds.add(item);
                            }
                        }
                    } else {
                        filteredBackgrounds = null;
                    }
                    category.setBackgrounds(filteredBackgrounds);
                }
            }
        }
        // This pass runs after item filtering, so a category emptied by it disappears (for example
        // a free category whose items are all premium while the flag is off); categories with a
        // null item list are removed too.
        if (response != null) {
            List<BackgroundCategory> categories = response.getCategories();
            ArrayList<BackgroundCategory> nonEmptyCategories = null;
            if (categories != null) {
                nonEmptyCategories = new ArrayList<>();
                for (BackgroundCategory category : categories) {
                    Collection<BackgroundItem> backgrounds = category.getBackgrounds();
                    if (!(backgrounds == null || backgrounds.isEmpty())) {
                        nonEmptyCategories.add(category);
                    }
                }
            }
            response.setCategories(nonEmptyCategories);
        }
    }

    /**
     * Returns a fresh response with code 0 whose categories are the asset categories in their
     * order, followed by remote-only categories. Both inputs are filtered and their items tagged
     * with an origin first.
     */
    private final BackgroundResponse combineBackgroundResponses(BackgroundResponse assetResponse, BackgroundResponse remoteResponse) {
        applyPremiumItemConfig(assetResponse);
        applyPremiumItemConfig(remoteResponse);
        // Origins are set before merging, so each item in a merged list still records which source
        // it came from.
        if (assetResponse != null) {
            List<BackgroundCategory> categories = assetResponse.getCategories();
            if (categories != null) {
                for (BackgroundCategory category : categories) {
                    List<BackgroundItem> backgrounds = category.getBackgrounds();
                    if (backgrounds != null) {
                        for (BackgroundItem item : backgrounds) {
                            item.setOrigin(Origin.ASSET);
                        }
                    }
                }
            }
        }
        if (remoteResponse != null) {
            List<BackgroundCategory> categories = remoteResponse.getCategories();
            if (categories != null) {
                for (BackgroundCategory category : categories) {
                    List<BackgroundItem> backgrounds = category.getBackgrounds();
                    if (backgrounds != null) {
                        for (BackgroundItem item : backgrounds) {
                            item.setOrigin(Origin.REMOTE);
                        }
                    }
                }
            }
        }
        // Insertion order keeps asset categories first, with remote-only categories appended after
        // them. A repeated id within one response keeps its first position but takes the later
        // list.
        Map<Integer, List<BackgroundItem>> mapCategoryIdToBackgrounds = new LinkedHashMap<>();
        if (assetResponse != null) {
            List<BackgroundCategory> categories = assetResponse.getCategories();
            if (categories != null) {
                for (BackgroundCategory category : categories) {
                    Integer categoryId = Integer.valueOf(category.getId());
                    List<BackgroundItem> backgrounds = category.getBackgrounds();
                    if (backgrounds == null) {
                        backgrounds = new ArrayList<>();
                    }
                    mapCategoryIdToBackgrounds.put(categoryId, backgrounds);
                }
            }
        }
        if (remoteResponse != null) {
            List<BackgroundCategory> categories = remoteResponse.getCategories();
            if (categories != null) {
                for (BackgroundCategory category : categories) {
                    if (!mapCategoryIdToBackgrounds.containsKey(category.getId())) {
                        Integer categoryId = Integer.valueOf(category.getId());
                        List<BackgroundItem> backgrounds = category.getBackgrounds();
                        if (backgrounds == null) {
                            backgrounds = new ArrayList<>();
                        }
                        mapCategoryIdToBackgrounds.put(categoryId, backgrounds);
                    } else {
                        // The category id exists in both sources, so the asset list for it is
                        // looked up.
                        List<BackgroundItem> categoryAssetBackgroundList = mapCategoryIdToBackgrounds.get(category.getId());
                        if (categoryAssetBackgroundList == null) {
                            categoryAssetBackgroundList = new ArrayList<>();
                        }
                        // An empty asset list for the id is replaced wholesale by the remote list.
                        if (categoryAssetBackgroundList.isEmpty()) {
                            Integer categoryId = Integer.valueOf(category.getId());
                            List<BackgroundItem> backgrounds = category.getBackgrounds();
                            if (backgrounds == null) {
                                backgrounds = new ArrayList<>();
                            }
                            mapCategoryIdToBackgrounds.put(categoryId, backgrounds);
                        } else {
                            // Otherwise a remote item is kept only when no asset item in the
                            // category has the same background id, so a duplicate resolves to the
                            // asset copy; two null ids count as equal. Example: asset [a, b] and
                            // remote [b, c] give [a, b, c], with b tagged ASSET.
                            List<BackgroundItem> categoryRemoteBackgroundList = new ArrayList<>();
                            List<BackgroundItem> mergedList = new ArrayList<>();
                            List<BackgroundItem> remoteBackgrounds = category.getBackgrounds();
                            if (remoteBackgrounds != null) {
                                for (BackgroundItem remoteItem : remoteBackgrounds) {
                                    Iterator<BackgroundItem> assetIterator = categoryAssetBackgroundList.iterator();
                                    boolean hasMatch = false;
                                    while (assetIterator.hasNext()) {
                                        BackgroundItem assetItem = assetIterator.next();
                                        if (Intrinsics.areEqual(remoteItem.getBackgroundId(), assetItem.getBackgroundId())) {
                                            hasMatch = true;
                                        }
                                    }
                                    if (!hasMatch) {
                                        categoryRemoteBackgroundList.add(remoteItem);
                                    }
                                }
                            }
                            Integer categoryId = Integer.valueOf(category.getId());
                            List<BackgroundItem> backgrounds = category.getBackgrounds();
                            if (backgrounds == null) {
                                backgrounds = new ArrayList<>();
                            }
                            mapCategoryIdToBackgrounds.put(categoryId, backgrounds);
                            // Asset items first, then remote items not already present in the asset list
                            mergedList.addAll(categoryAssetBackgroundList);
                            mergedList.addAll(categoryRemoteBackgroundList);
                            mapCategoryIdToBackgrounds.put(Integer.valueOf(category.getId()), mergedList);
                        }
                    }
                }
            }
        }
        // Finds a category object for each merged id. Because the remote list is scanned after the
        // asset list, the remote category object wins when both sources define the id, and within
        // one source the last duplicate wins.
        List<BackgroundCategory> categoryList = new ArrayList<>();
        for (Map.Entry<Integer, List<BackgroundItem>> entry : mapCategoryIdToBackgrounds.entrySet()) {
            int mapKeyId = entry.getKey().intValue();
            BackgroundCategory category = null;
            if (assetResponse != null) {
                List<BackgroundCategory> assetCategories = assetResponse.getCategories();
                if (assetCategories != null) {
                    for (BackgroundCategory item : assetCategories) {
                        if (item.getId() == mapKeyId) {
                            category = item;
                        }
                    }
                }
            }
            if (remoteResponse != null) {
                List<BackgroundCategory> remoteCategories = remoteResponse.getCategories();
                if (remoteCategories != null) {
                    for (BackgroundCategory item : remoteCategories) {
                        if (item.getId() == mapKeyId) {
                            category = item;
                        }
                    }
                }
            }
            if (category != null) {
                // The chosen category object is mutated so that it holds the merged item list.
                category.setBackgrounds(entry.getValue());
                categoryList.add(category);
            }
        }
        // A premium category forces each item it holds to premium TRUE, including merged-in asset
        // items.
        for (BackgroundCategory category : categoryList) {
            if (Intrinsics.areEqual(category.getPremium(), Boolean.TRUE)) {
                List<BackgroundItem> backgrounds = category.getBackgrounds();
                if (backgrounds != null) {
                    for (BackgroundItem item : backgrounds) {
                        item.setPremium(Boolean.TRUE);
                    }
                }
            }
        }
        return new BackgroundResponse(0, categoryList);
    }

    /**
     * Maps each category id, as a string, to its non-null background ids, both in response order.
     * It is built from the remote response only and gives the target order for both reorder
     * methods. A null response or null category list yields an empty map.
     */
    private final LinkedHashMap<String, List<String>> createBackgroundCategoryAndBackgroundLookup(BackgroundResponse response) {
        if (response == null) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, List<String>> backgroundCategoryAndBackgroundLookup = new LinkedHashMap<>();
        List<BackgroundCategory> categories = response.getCategories();
        if (categories != null) {
            int index = 0;
            for (BackgroundCategory category : categories) {
                int nextIndex = index + 1;
                // The index counter only guards against int overflow; its value is otherwise
                // unused.
                if (index >= 0) {
                    List<String> list = new ArrayList<>();
                    List<BackgroundItem> backgrounds = category.getBackgrounds();
                    if (backgrounds != null) {
                        for (BackgroundItem backgroundItem : backgrounds) {
                            String backgroundId = backgroundItem.getBackgroundId();
                            if (backgroundId != null) {
                                list.add(backgroundId);
                            }
                        }
                    }
                    // Putting a repeated category id keeps that key's first position in the map
                    // but replaces its list with the later one.
                    backgroundCategoryAndBackgroundLookup.put(String.valueOf(category.getId()), list);
                    index = nextIndex;
                } else {
                    CollectionsKt.throwIndexOverflow();
                }
            }
        }
        return backgroundCategoryAndBackgroundLookup;
    }

    /**
     * Collects each non-null background id across all categories, keeping duplicates. The response
     * must be non-null.
     */
    private final List<String> getAllItemIds(BackgroundResponse response) {
        List<String> list = new ArrayList<>();
        List<BackgroundCategory> categories = response.getCategories();
        if (categories != null) {
            for (BackgroundCategory category : categories) {
                List<BackgroundItem> backgrounds = category.getBackgrounds();
                if (backgrounds != null) {
                    for (BackgroundItem backgroundItem : backgrounds) {
                        String backgroundId = backgroundItem.getBackgroundId();
                        if (backgroundId != null) {
                            list.add(backgroundId);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Flattens categories into one item list, one info entry per category, and a start position
     * per category, all in category order.
     */
    private final BackgroundDataWrapper getBackgroundDataWrapper(BackgroundResponse response) {
        List<BackgroundDataModel> list = new ArrayList<>();
        List<Integer> positionList = new ArrayList<>();
        List<BackgroundCategoryDataInfo> backgroundAndCategoryInfoList = new ArrayList<>();
        List<BackgroundCategory> categories = response.getCategories();
        if (categories != null) {
            int index = 0;
            // Positions start at 1 and grow by each category's item count, so each is one more
            // than the index of that category's first item in the flat list. Example: categories
            // of 3 and 2 items give positions [1, 4] over list indices 0 to 4.
            int totalOfItemsOfPreviousItems = 1;
            for (BackgroundCategory category : categories) {
                int nextIndex = index + 1;
                if (index >= 0) {
                    List<BackgroundItem> backgrounds = category.getBackgrounds();
                    if (backgrounds != null) {
                        for (BackgroundItem backgroundItem : backgrounds) {
                            list.add(new BackgroundDataModel(backgroundItem, backgroundItem.getOrigin()));
                        }
                    }
                    backgroundAndCategoryInfoList.add(new BackgroundCategoryDataInfo(category.getBackgroundCategoryTitleTranslates(), category.getName(), category.getId(), category.getPremium()));
                    positionList.add(Integer.valueOf(totalOfItemsOfPreviousItems));
                    List<BackgroundItem> categoryBackgrounds = category.getBackgrounds();
                    totalOfItemsOfPreviousItems += categoryBackgrounds != null ? categoryBackgrounds.size() : 0;
                    index = nextIndex;
                } else {
                    CollectionsKt.throwIndexOverflow();
                }
            }
        }
        return new BackgroundDataWrapper(list, backgroundAndCategoryInfoList, positionList);
    }

    /**
     * Sorts each category's items in place by where their id appears in that category's remote
     * list. Ids missing from it get index -1 and sort first, and the sort is stable, so asset-only
     * items lead in their merged order, followed by remote-listed items in remote order. Example:
     * merged [a, b, c] with remote list [c, b] becomes [a, c, b].
     */
    private final BackgroundResponse reorderBackgroundsPromoted(BackgroundResponse response, LinkedHashMap<String, List<String>> backgroundCategoryAndBackgroundLookup) {
        List<BackgroundCategory> categories = response.getCategories();
        if (categories != null) {
            for (BackgroundCategory item : categories) {
                List<String> list = backgroundCategoryAndBackgroundLookup.get(String.valueOf(item.getId()));
                // A category absent from the remote data gets an empty lookup, so every item
                // compares as -1 and its order is unchanged.
                if (list == null) {
                    list = new ArrayList<>();
                }
                final List<String> backgroundIdLookup = list;
                List<BackgroundItem> backgrounds = item.getBackgrounds();
                item.setBackgrounds(backgrounds != null ? CollectionsKt.sortedWith(backgrounds, new Comparator<BackgroundItem>() {
                    @Override
                    public final int compare(BackgroundItem a, BackgroundItem b) {
                        return ComparisonsKt.compareValues(Integer.valueOf(CollectionsKt.indexOf(backgroundIdLookup, a.getBackgroundId())), Integer.valueOf(CollectionsKt.indexOf(backgroundIdLookup, b.getBackgroundId())));
                    }
                }) : null);
            }
        }
        return response;
    }

    /**
     * Returns a new response whose categories are sorted by their position among the remote
     * category ids. Categories absent from the remote data get -1 and come first, keeping their
     * merged order because the sort is stable. Example: merged [1, 2, 3] with remote ids [3, 2]
     * gives [1, 3, 2].
     */
    private final BackgroundResponse reorderCategoriesPromoted(BackgroundResponse response, LinkedHashMap<String, List<String>> backgroundCategoryAndBackgroundLookup) {
        List<BackgroundCategory> categories = response.getCategories();
        // A null category list becomes empty, so the returned response always holds a list.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        final ArrayList<String> categoryIds = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : backgroundCategoryAndBackgroundLookup.entrySet()) {
            categoryIds.add(entry.getKey());
        }
        return new BackgroundResponse(0, CollectionsKt.sortedWith(categories, new Comparator<BackgroundCategory>() {
            @Override
            public final int compare(BackgroundCategory a, BackgroundCategory b) {
                return ComparisonsKt.compareValues(Integer.valueOf(categoryIds.indexOf(String.valueOf(a.getId()))), Integer.valueOf(categoryIds.indexOf(String.valueOf(b.getId()))));
            }
        }));
    }

    /**
     * When preferences report no earlier fetch, every current id is stored and nothing is marked
     * new. Otherwise items whose id is not in the stored list are marked new, and then the stored
     * list is replaced by the current ids. An id that drops out and later returns is therefore
     * marked new again.
     */
    private final BackgroundResponse updateNewItemsFlag(BackgroundResponse response) {
        if (!this.backgroundDataPreferences.isFetchedBefore()) {
            this.backgroundDataPreferences.setFetchedIds(getAllItemIds(response));
            return response;
        }
        List fetchedIds = this.backgroundDataPreferences.getFetchedIds();
        List<BackgroundCategory> categories = response.getCategories();
        if (categories != null) {
            for (BackgroundCategory category : categories) {
                List<BackgroundItem> backgrounds = category.getBackgrounds();
                if (backgrounds != null) {
                    Iterator<BackgroundItem> iterator = backgrounds.iterator();
                    while (iterator.hasNext()) {
                        BackgroundItem backgroundItem = iterator.next();
                        if (!CollectionsKt.contains(fetchedIds, backgroundItem.getBackgroundId())) {
                            backgroundItem.setNew(true);
                        }
                    }
                }
            }
        }
        this.backgroundDataPreferences.setFetchedIds(getAllItemIds(response));
        return response;
    }

    /**
     * Merging runs first because its filtering mutates remoteResponse, so the lookup built next
     * holds only remote ids that survived filtering. Categories are then sorted into remote order
     * before the items inside each one are sorted.
     */
    @Override
    public BackgroundDataWrapper combine(BackgroundResponse assetResponse, BackgroundResponse remoteResponse, Status status) {
        Intrinsics.checkNotNullParameter(status, "status");
        BackgroundResponse combineResponse = combineBackgroundResponses(assetResponse, remoteResponse);
        LinkedHashMap<String, List<String>> backgroundCategoryAndBackgroundLookup = createBackgroundCategoryAndBackgroundLookup(remoteResponse);
        BackgroundResponse reordered = reorderCategoriesPromoted(combineResponse, backgroundCategoryAndBackgroundLookup);
        BackgroundResponse reorderedAll = reorderBackgroundsPromoted(reordered, backgroundCategoryAndBackgroundLookup);
        // New-item flags and the stored id list change only when status reports success; other
        // statuses skip the preferences write.
        BackgroundResponse result = status.isSuccess() ? updateNewItemsFlag(reorderedAll) : reorderedAll;
        return getBackgroundDataWrapper(result);
    }
}
