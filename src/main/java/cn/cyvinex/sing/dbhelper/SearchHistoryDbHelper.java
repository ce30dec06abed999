/*
 * Stores search history ordered newest first by time. Saving always passes false as the base
 * helper's second flag. queryStringArray passes 0 and 10 to the base query and returns the uid of
 * each row it gets back.
 */
package cn.cyvinex.sing.dbhelper;

import cn.cyvinex.sing.model.SearchHistory;

import com.alnemex.library.abs.AbsDbHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDbHelper extends AbsDbHelper<SearchHistory> {

    public SearchHistoryDbHelper() {
        super();
    }

    public SearchHistoryDbHelper(String primaryKey) {
        super(primaryKey);
    }

    @Override
    protected String getDefaultOrderBy() {
        return "time desc";
    }

    @Override
    protected String getTabName() {
        return "table_search_history";
    }
    public boolean saveOrUpdate(SearchHistory searchHistory) {
        return super.saveOrUpdate(searchHistory,false);
    }

    public List<String> queryStringArray(){
        // The uid field of each history row is the string that gets returned.
        List<SearchHistory> searchHistories = super.query(0,10);
        List<String> result = new ArrayList<>();
        for(SearchHistory searchHistory:searchHistories){
            result.add(searchHistory.uid);
        }
        return result;
    }
}
