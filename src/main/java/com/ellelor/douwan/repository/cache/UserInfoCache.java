/*
 * In-memory cache of user records, backed by the Room user table and filled from the network.
 * loadCachedUsers must run first: until it sets loaded, cacheUser and cacheAll skip the map, so
 * fetched users reach the database but not memory. getUser returns the cached record or null, and
 * on a miss starts a getUser request. That request's result goes through updateUser, which writes
 * the database, caches the record and notifies TextEventHub with the changed id. pendingIds tracks
 * ids with requests in flight, so a repeated miss does not start a second request.
 */
package com.ellelor.douwan.repository.cache;

import com.ellelor.douwan.event2.TextEventHub;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.util.RxUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoCache {

    static class InstanceHolder{
        final static UserInfoCache instance=new UserInfoCache();
    }

    public static UserInfoCache getInstance(){
        return InstanceHolder.instance;
    }

    private Map<String, UserInfo> userCache = new ConcurrentHashMap<String, UserInfo>();
    /**
     * Ids with a request in flight. Each id is removed on success or failure, so a later miss can
     * fetch it again.
     */
    private List<String> pendingIds = new ArrayList<String>();

    // 是否已加载
    private boolean loaded = false;

    public void loadCachedUsers(){
        if(!loaded){
            // Set before the read, so a second call does nothing and cacheAll accepts the rows.
            // The read runs synchronously on the calling thread.
            loaded = true;
            List<UserInfo> allCache = DataRepository.getDatabase().userDao().getAll();
            if(allCache != null && !allCache.isEmpty()){
                cacheAll(allCache);
            }
        }
    }

    private void removePending(String userId){
        pendingIds.remove(userId);
    }

    /**
     * Writes unless an equal copy is already cached. Callers usually change the cached object
     * itself and pass it back, so that case is written too. The getUser call also starts a network
     * fetch when the id is not cached yet.
     */
    public void updateUser(UserInfo userInfo){
        UserInfo old = getUser(userInfo.getUserId());
        // Example: a new user (old is null) is written. The same object passed back is written
        // too, even though equals would hold. A different object equal to the cached one is
        // skipped.
        if(old==null||old==userInfo||!old.equals(userInfo)) {
            DataRepository.getDatabase().userDao().insert(userInfo);
            cacheUser(userInfo);
        }
    }

    public UserInfo getUser(String userId){
        UserInfo info = userCache.get(userId);
        if(info == null){
            fetchUser(userId);
        }
        return info;
    }

    public void fetchUser(String userId){
        List<String> userIds = new ArrayList<>(1);
        userIds.add(userId);
        addPending(userIds);
    }

    private  void addPending(List<String> userIds){
        removeFirstMatch(userIds, pendingIds);
        if(!userIds.isEmpty()){
            pendingIds.addAll(userIds);
            fetchUsers(userIds);
        }
    }

    /**
     * Starts one request per id, and each request removes its own id from pendingIds when it
     * finishes. Errors are dropped after that.
     */
    private void fetchUsers(List<String> userIds){
        for (String userId : userIds) {
            DataRepository.getService(UserApi.class)
                    .getUser(userId)
                    .compose(RxUtil.ioToMain())
                    .compose(RxUtil.unwrapTransformer())
                    .subscribe(userInfo -> {
                        // updateUser runs before removePending, so its inner getUser call on an
                        // uncached id finds the id still pending and does not fetch again.
                        updateUser(userInfo);
                        removePending(userId);
                    }, throwable -> {
                        removePending(userId);
                    });
        }
    }

    private void cacheUser(UserInfo userInfo){
        // Before loadCachedUsers has run, nothing enters the map and no listener is told, even
        // though updateUser has already written the database.
        if(loaded) {
            userCache.put(userInfo.getUserId(), userInfo);
            List<String> ids = new ArrayList<>(1);
            ids.add(userInfo.getUserId());
            TextEventHub.notifyListeners(ids);
        }
    }

    private void cacheAll(List<UserInfo> allCache){
        if(loaded) {
            for (UserInfo userInfo : allCache) {
                userCache.put(userInfo.getUserId(), userInfo);
            }
            List<String> ids = toUserIds(allCache);
            if (ids != null && !ids.isEmpty()) {
                TextEventHub.notifyListeners(ids);
            }
        }
    }

    /**
     * Removes at most one id: the first element of list that also appears in removeList. With the
     * one-element list from fetchUser, this empties the list when the id is already pending.
     */
    private void removeFirstMatch(List<String> list, List<String> removeList){
        Iterator<String> iterator = list.iterator();
        while(iterator.hasNext()) {
            String id = iterator.next();
            if (removeList.contains(id)) {
                iterator.remove();
                break;
            }
        }
    }

    private List<String> toUserIds(List<UserInfo> users){
        // Returns null rather than an empty list for null or empty input, which cacheAll checks
        // before notifying.
        List<String> result = null;
        if(users != null && !users.isEmpty()){
            result = new ArrayList<String>(users.size());
            for(UserInfo user : users){
                result.add(user.getUserId());
            }
        }
        return result;
    }
}
