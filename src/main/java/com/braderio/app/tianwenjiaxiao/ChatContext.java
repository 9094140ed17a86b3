/*
 * Holds process-wide chat lookup state for RongIM: a cached user list, a friend list, a group map
 * keyed by group id, and the last location callback. User and group lookups check the in-memory
 * cache first. On a miss they fall back to StartService for users and ChatServiece for groups, and
 * store what they get back in the cache so later lookups hit it. init(Context) replaces the
 * singleton with one that has default preferences. getInstance() alone creates an instance with no
 * Context or preferences. Exceptions from the service fallbacks are swallowed.
 */
package com.braderio.app.tianwenjiaxiao;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.app.tianwenjiaxiao.dto.GroupInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassInfo;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.ChatServiece;
import com.braderio.app.tianwenjiaxiao.service.StartService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatContext {
    public Context mContext;
    private SharedPreferences mPreferences;
    private HashMap<String, Group> groupMap;

    private ArrayList<UserInfo> mUserInfos,mFriendInfos;

    /**
     * The singleton: set by init, by the Context constructor, or lazily by getInstance.
     */
    private static ChatContext mDemoContext;

    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    /**
     * Not synchronized. An instance made here has null mContext and mPreferences, unlike one made
     * through init.
     */
    public static ChatContext getInstance() {
        if(mDemoContext==null){
            mDemoContext = new ChatContext();
        }
        return mDemoContext;
    }

    private ChatContext() {
    }

    private ChatContext(Context context) {
        mContext = context;
        mDemoContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Replaces any existing instance, so caches held by an earlier instance are no longer
     * reachable through getInstance.
     */
    public static void init(Context context) {
        mDemoContext = new ChatContext(context);
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    public void setSharedPreferences(SharedPreferences sp) {
        this.mPreferences = sp;
    }
    public void setGroupMap(HashMap<String, Group> groupMap) {
        this.groupMap = groupMap;
    }
    public HashMap<String, Group> getGroupMap() {
        return groupMap;
    }
    public ArrayList<UserInfo> getUserInfos() {
        return mUserInfos;
    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.mUserInfos = userInfos;

    }

    public void setFriends(ArrayList<UserInfo> friends) {
        this.mFriendInfos = friends;

    }

    public ArrayList<UserInfo> getFriends() {
        return mFriendInfos;
    }

    /**
     * Linear scan of the cached list in which the first match wins. An empty id or an unset list
     * gives null without any service call.
     */
    public UserInfo getUserInfoById(String userId) {
        UserInfo userInfoReturn = null;
        if (!TextUtils.isEmpty(userId)) {
            if (mUserInfos != null) {
                for (UserInfo userInfo : mUserInfos) {
                    if (userId.equals(userInfo.getUserId())) {
                        userInfoReturn = userInfo;
                        break;
                    }
                }
            }
        }
        return userInfoReturn;
    }

    /**
     * A cached group is returned directly. On a miss, or with an empty id or no map, it falls
     * through to getGroupByClassId, which queries the service.
     */
    public Group getGroupInfoById(String groupid) {
        Group groupReturn = null;
        if (!TextUtils.isEmpty(groupid) && groupMap !=null) {
            groupReturn = groupMap.get(groupid);
            if (groupReturn != null) {
                return groupReturn;
            }
        }
        groupReturn = getGroupByClassId(groupid);


        return groupReturn;
    }

    /**
     * The name comes from the cached list if present. Otherwise it is fetched and the student name
     * is used, or the teacher name when the student name is null. For example, a teacher with no
     * student name yields the teacher name, and a new UserInfo is cached for that id.
     */
    public String getUserNameByUserId(String userId) {
        String userNameReturn = null;
        if (!TextUtils.isEmpty(userId)) {
            if (mUserInfos != null) {
                for (UserInfo userInfo : mUserInfos) {
                    if (userId.equals(userInfo.getUserId())) {
                        userNameReturn = userInfo.getName();
                        return userNameReturn;
                    }

                }
            }
        }

        // Failures here, such as a non-numeric id, a null service result or no user list set, are
        // swallowed. If the failure comes after the name is chosen, for example at the add, that
        // name is still returned but not cached.
        try {

            StartBaseUserInfo startBaseUserInfo = StartService.getStartBaseUserInfoByUserId(Long.parseLong(userId));
            Uri uri = Uri.parse(startBaseUserInfo.getPersonalPhotoMin());
            if(startBaseUserInfo.getStudentName()==null ) {
                userNameReturn = startBaseUserInfo.getTeachName();
            }else {
                userNameReturn = startBaseUserInfo.getStudentName();
            }
            UserInfo userInfo = new UserInfo(userId,userNameReturn,uri);
            mUserInfos = mDemoContext.getUserInfos();
            mUserInfos.add(userInfo);
            mDemoContext.setUserInfos(mUserInfos);
        } catch (Exception e) {
        }


        return userNameReturn;
    }
    /**
     * Every matching entry is collected for each id, so repeated ids or duplicate entries give
     * repeated results, in id order. Ids cannot be resolved unless a user list has been set; the
     * list is empty then.
     */
    public List<UserInfo> getUserInfoByIds(String[] userIds) {

        List<UserInfo> userInfos = new ArrayList<UserInfo>();
        if (userIds != null && userIds.length > 0 && mUserInfos != null) {
            for (String userid : userIds) {
                for (UserInfo userInfo : mUserInfos) {
                    Log.e("", "0409-------getUserInfoByIds-"+userInfo.getUserId()+"---userid;"+userid);
                    if (userid.equals(userInfo.getUserId())) {
                        Log.e("", "0409-------getUserInfoByIds-"+userInfo.getName());
                        userInfos.add(userInfo);

                    }

                }
            }

        }
    	return userInfos;
    }

    /**
     * Returns the cached group's name when the key is present; otherwise it fetches the group and
     * returns its name, or null if the fetch yields nothing.
     */
    public String getGroupNameById(String groupid) {
        String groupNameReturn = null;
        Group groupReturn = null;
        if (!TextUtils.isEmpty(groupid) && groupMap !=null) {
            if (groupMap.containsKey(groupid)) {
                groupReturn = groupMap.get(groupid);
                groupNameReturn = groupReturn.getName();
                return groupNameReturn;
            }
        }
        groupReturn = getGroupByClassId(groupid);
        if (groupReturn != null) {
            groupNameReturn = groupReturn.getName();
            return groupNameReturn;
        }

        return groupNameReturn;
    }

    /**
     * The group name is grade, a hyphen, then class name, so grade "3" and class "2" give "3-2".
     * The group is built before it is cached, so if the put throws because no map is set, the
     * group is still returned but not stored.
     */
    public Group getGroupByClassId(String groupid) {
        Group group = null;
        try {
            GroupInfoDto groupInfoDto = ChatServiece.getGroupInfo(groupid);

            if(groupInfoDto.getSuccess()) {
                SchoolClassInfo schoolClassInfo = groupInfoDto.getData().getSchoolClassInfo();
                Uri uri = Uri.parse(schoolClassInfo.getImgMinPath());
                String groupName =schoolClassInfo.getGrade()+"-"+schoolClassInfo.getClassName();


                group = new Group(groupid,groupName, uri);
                // Caches into this instance's map and then hands the same map to the singleton.
                groupMap.put(groupid, group);
                getInstance().setGroupMap(groupMap);
            }



        } catch (Exception e) {
        }

        return group;
    }

    /**
     * Null until setLastLocationCallback is called.
     */
    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }
}
