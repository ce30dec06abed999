/*
 * Queries the player table, ordered by nickName, filtering on the isFollow and isFan flags and,
 * optionally, on a nickname. The clear methods reset one flag through the base update.
 */
package cn.cyvinex.sing.dbhelper;

import cn.cyvinex.sing.model.Player;

import com.alnemex.library.abs.AbsDbHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerDbHelper extends AbsDbHelper<Player> {

    public PlayerDbHelper() {
        super();
    }

    public PlayerDbHelper(String primaryKey) {
        super(primaryKey);
    }

    @Override
    protected String getDefaultOrderBy() {
        return "nickName";
    }

    @Override
    protected String getTabName() {
        return "table_player";
    }

    /**
     * The flags go in the second search argument and the nickname in the third. A null or empty
     * name adds no nickname filter. How the two flags are combined is decided by the base helper's
     * search.
     */
    public List<Player> queryFollowsAndFans(String nickName) {
        Map<String,String> mapQueryEx = null;
        if(nickName != null && !nickName.isEmpty()){
            mapQueryEx = new HashMap<>();
            mapQueryEx.put("nickName", nickName);
        }
        Map<String,Object> queryKey = new HashMap<>();
        queryKey.put("isFollow",true);
        queryKey.put("isFan",true);
        return search(null,queryKey,mapQueryEx);
    }

    /**
     * When a name is given, this uses search with the nickname map; otherwise it uses a plain
     * query on isFollow alone.
     */
    public List<Player> queryFollows(String nickName) {
        Map<String,Object> mapQueryKey = new HashMap<>();
        mapQueryKey.put("isFollow",true);
        if(nickName != null && !nickName.isEmpty()){
            Map<String,String> mapQueryEx = new HashMap<>();
            mapQueryEx.put("nickName", nickName);
            return search(mapQueryKey,mapQueryEx);
        }else{
            return query(mapQueryKey);
        }
    }

    /**
     * Passes the isFollow column and the values true and false to the base update; clearFans does
     * the same for isFan.
     */
    public void clearFollowers() {
        super.update("isFollow",true,false);
    }

    public void clearFans() {
        super.update("isFan",true,false);
    }

    public List<Player> queryFollows() {
        return queryFollows(null);
    }

    public List<Player> queryFans() {
        Map<String,Object> mapQueryKey = new HashMap<>();
        mapQueryKey.put("isFan",true);
        return query(mapQueryKey);
    }

}
