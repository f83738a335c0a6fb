/*
 * Reads and writes the per-account UserInfo row in the shared SQLiteSingle database and derives
 * the current user's selected car from it. The current account comes from LoginOperate, and
 * getCurrentUserInfo loads its row. The getCurrent and isCurrent helpers read fields such as the
 * current object and car IDs from that row, while setUserInfo inserts or updates by account.
 * choiceCurrentDefaultCar resets the stored selection when it matches no CarInfo row.
 */
package com.briverex.remotecontrol.operate;

import com.tools.sqlite.SQLiteSingle;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.briverex.remotecontrol.ram.AccountDemoRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserOperate {

    private static final String TAG = UserOperate.class.getSimpleName();

    /**
     * True for null or zero length only; whitespace is not trimmed.
     */
    protected static boolean isEmptyString(String src) {

        return (src == null || src.length() <= 0)
                ? true
                : false;
    }

    /** 转义 SQL 字符串字面量中的单引号 */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted literal, e.g. a'b becomes
        // a''b; a null value throws NullPointerException, so callers check first.
        return value.replace("'", "''");
    }

    public static UserInfo getUserInfo(String account)
    {
        UserInfo info = null;


        if(!UserOperate.isEmptyString(account))
        {
            String sql =String.format("select * from UserInfo where account = '%s';",escapeSql(account));

            // Only the first matching row is used; an empty or null result leaves the method
            // returning null, as does an empty account.
            List<UserInfo> userInfo = SQLiteSingle.getInstance().query(sql,1,UserInfo.class);
            if(userInfo != null && userInfo.size() > 0)
            {
                info = userInfo.get(0);
            }
        }

        return info;
    }

    public static void setUserInfo(String account, UserInfo userInfo, String... columnForceUpdate)
    {
        if(!UserOperate.isEmptyString(account)
                && userInfo != null)
        {
            // The caller's UserInfo object is changed: its account is overwritten with the key, so
            // the inserted or updated row carries it.
            userInfo.setAccount(account);
            String where = String.format("account = '%s'", escapeSql(account));

            boolean isEmpty = SQLiteSingle.getInstance().isEmpty(UserInfo.class, where);
            if (isEmpty) {
                Log.e(TAG, "setUserInfo  无数据，则insert...");
                // pushStartTime is stamped with the current time only when the row is first
                // inserted, not on the update path.
                String pushStartTime = DatetimeUtil.getCurrent("yyyy-MM-dd HH:mm:ss");
                userInfo.setPushStartTime(pushStartTime);
                SQLiteSingle.getInstance().insert(new UserInfo[]{userInfo});
            } else {
                Log.e(TAG, "setUserInfo  已有数据时，则更新。");
                // columnForceUpdate is passed through unchanged to SQLiteSingle.update;
                // setCurrentCarInfo, for one, names currentObjectID and currentCarID here.
                SQLiteSingle.getInstance().update(userInfo, where, columnForceUpdate);
            }
        }
    }

    public static UserInfo getCurrentUserInfo()
    {
        String account = LoginOperate.getCurrentAccount();
        return getUserInfo(account);
    }

    public static CarInfo getCurrentCarInfo()
    {
        // Uses the stored current object and car IDs; with no current user row both are 0, and the
        // lookup is done with 0 and 0.
        return CarOperate.getCarInfo(getCurrentObjectID(), getCurrentCarID());
    }

    public static boolean isCurrentCarActivate()
    {
        CarInfo carInfo = getCurrentCarInfo();
        if(carInfo != null)
        {
            String isActivate = carInfo.getIsActivation();
            if(!isEmptyString(isActivate))
            {
                // Only the exact string "1" counts as activated; null, empty, "0" or any other
                // value gives false, as does a missing car.
                if(isActivate.equals("1"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当前车是否已过期
     * @return  isExpired 为 "1" 时返回true
     */
    public static boolean isCurrCarIsExpired() {
        CarInfo carInfo = UserOperate.getCurrentCarInfo();
        return carInfo != null && "1".equals(carInfo.getIsExpired());
    }

    public static void setCurrentCarInfo(CarInfo carInfo)
    {
        if(carInfo != null)
        {
            Log.e(TAG,"setCurrentCarInfo(CarInfo):ObjectID:"+carInfo.getObjectID()+",CarID:"+carInfo.getCarID());
            // A fresh UserInfo carries only the two IDs, and both column names are handed on to
            // setUserInfo; if the account has no row yet, this object is inserted as a new row
            // instead.
            UserInfo userInfo = new UserInfo();
            userInfo.setCurrentObjectID(carInfo.getObjectID());
            userInfo.setCurrentCarID(carInfo.getCarID());
            setCurrentUserInfo(userInfo, "currentObjectID", "currentCarID");
        }
    }

    public static void setCurrentUserInfo(UserInfo userInfo, String... columnForceUpdate)
    {
        String account = LoginOperate.getCurrentAccount();
        setUserInfo(account, userInfo, columnForceUpdate);
    }

    public static int getCurrentObjectID()
    {
        UserInfo userInfo = getCurrentUserInfo();
        // 0 stands for no current user row; the overload below treats any value of 0 or less as
        // unset.
        return userInfo == null
               ?0
                :userInfo.getCurrentObjectID();
    }

    public static int getCurrentObjectID(int defaultValue)
    {

        int objectID = getCurrentObjectID();
        return objectID > 0 ? objectID : defaultValue;
    }

    /**
     * 请用函数 getCurrentObjectID
     */
    @Deprecated
    public static int getCurrentObjectId()
    {
        // Returns -1 rather than 0 when no positive object ID is stored.
        return getCurrentObjectID(-1);
    }

    public static int getCurrentCarID()
    {
        UserInfo userInfo = getCurrentUserInfo();
        return userInfo==null?0:userInfo.getCurrentCarID();
    }

    public static boolean isAutoLogin(String account)
    {
        UserInfo userInfo = getUserInfo(account);
        return userInfo != null ? userInfo.isAutoLogin() : false;
    }

    public static boolean isCurrentAutoLogin()
    {
        return isAutoLogin(LoginOperate.getCurrentAccount());
    }

    public static boolean isAccountExists(String account)
    {

        boolean result = false;

        if (!isEmptyString(account)) {
            // The lookup uses the lower-cased account, unlike getUserInfo, which queries with the
            // account as given.
            account = account.toLowerCase();
            String where = String.format("account = '%s'", escapeSql(account));

            boolean isEmpty = SQLiteSingle.getInstance().isEmpty(UserInfo.class, where);
            if (!isEmpty) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isAccountDemo(String account)
    {

        boolean isDemo = false;
        if (!isEmptyString(account))
        {
            Map<String, String> map = AccountDemoRam.getAccountDemoList();
            Set<Map.Entry<String, String>> entry = map.entrySet();
            // Only the map's keys are compared, ignoring case; the values are not read.
            for (Iterator<Map.Entry<String, String>> it = entry.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> e = it.next();
                if (account.equalsIgnoreCase(e.getKey())) {
                    isDemo = true;
                    break;
                }
            }
        }
        return isDemo;
    }


    public static void setAccountAndPassword(String account, String password)
    {
        // Both values must be non-empty, otherwise nothing is written.
        if(isEmptyString(account) || isEmptyString(password))
        {
            return ;
        }

        Log.e(TAG,"setAccountAndPassword()---start---");
        //初始化账号密码
        UserInfo userInfo = new UserInfo();
        userInfo.setAccount(account);
        userInfo.setPassword(password);
        setUserInfo(account, userInfo);
        Log.e(TAG,"setAccountAndPassword()---end---");
    }

    public static void choiceCurrentDefaultCar(){
        // If no UserInfo row is found, these defaults stay, so the check below asks for ObjectID =
        // -1 and CarID = 0.
        int ObjectID = -1;
        int CarID = 0;
        boolean isFind;
        String account = LoginOperate.getCurrentAccount();
        if(account != null) {

            String sql = String.format("select * from UserInfo where account = '%s';", escapeSql(account));

            List<UserInfo> userInfoList = SQLiteSingle.getInstance().query(sql, 1, UserInfo.class);
            if (userInfoList != null&&userInfoList.size()>0                      ) {
                UserInfo userInfo = userInfoList.get(0);
                if(userInfo!=null){
                    ObjectID = userInfo.getCurrentObjectID();
                    CarID = userInfo.getCurrentCarID();
                }
            }

            isFind = false;
            String where = String.format("ObjectID = %d and CarID = %d", ObjectID, CarID);


            boolean isEmpty = SQLiteSingle.getInstance().isEmpty(CarInfo.class, where);
            if (!isEmpty) {
                isFind = true;
            }
            Log.e(TAG, "isFind:" + isFind);
            Log.e(TAG, "ObjectID:" + ObjectID);
            Log.e(TAG, "CarID:" + CarID);
            // When the stored selection matches no CarInfo row, the first row returned by the
            // query becomes the current car; with no car rows at all, currentObjectID is set to
            // -1.
            if (!isFind) {
                List<CarInfo> carInfoList = SQLiteSingle.getInstance().query(CarInfo.class, 1);
                if(carInfoList != null && carInfoList.size() > 0)
                {
                    CarInfo carInfo = carInfoList.get(0);
                    if(carInfo != null)
                    {
                        UserOperate.setCurrentCarInfo(carInfo);
                    }
                }
                else
                {
                    Log.i(TAG,"account->"+account);
                    SQLiteSingle.getInstance().printTable(UserInfo.class);
                    UserInfo userInfo = new UserInfo();
                    //没有车辆时，当前ObjectID置为-1
                    userInfo.setCurrentObjectID(-1);
                    // Unlike setUserInfo, this goes straight to update, so no row is inserted when
                    // the account has none.
                    SQLiteSingle.getInstance().update(userInfo, "account = '" + escapeSql(account) + "'", "currentObjectID");
                    SQLiteSingle.getInstance().printTable(UserInfo.class);
                }
            }
        }
    }

    /***
     *获取当前用户的httpLoginKey
     */
    public static String getCurrentHttpLoginKey() {
        UserInfo userInfo = getCurrentUserInfo();
        // The login key is kept in the reserve1 field; the result is null when there is no current
        // user row.
        return userInfo == null ? null : userInfo.getReserve1();
    }
}
