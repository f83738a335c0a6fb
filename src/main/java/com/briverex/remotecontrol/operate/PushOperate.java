/*
 * Classifies incoming push messages and alarm codes. getPushBigTypeID maps a message text to one
 * of the four type IDs held in PushTypeRam by its leading prefix. isFortifyAlarmType picks out a
 * fixed set of alarm IDs, and alarmTypeToDBFieldName turns an alarm ID into the name of a database
 * field. All methods are static and keep no state.
 */
package com.briverex.remotecontrol.operate;

import com.tools.util.Log;
import com.briverex.remotecontrol.ram.PushTypeRam;

public class PushOperate {

    private static final String TAG = PushOperate.class.getSimpleName();

    /**
     * True for null or zero length; a string of only spaces counts as non-empty.
     */
    protected static boolean isEmptyString(String src) {

        return
                (src == null || src.length() <= 0)
                        ? true
                        : false;
    }

    public static int getPushBigTypeID(String type)
    {
        // -1 is returned for null, for empty text, and for text with none of the four prefixes;
        // matching is by prefix only, so whatever follows the prefix does not affect the result.
        int typeID = -1;
        if(!isEmptyString(type))
        {
            if(type.startsWith("报警:"))
            {
                typeID = PushTypeRam.getAlert();
            }
            else if(type.startsWith("违章:"))
            {
                typeID = PushTypeRam.getViolation();
            }
            else if(type.startsWith("保养:"))
            {
                typeID = PushTypeRam.getMaintenance();
            }
            else if(type.startsWith("资讯:"))
            {
                typeID = PushTypeRam.getNews();
            }
        }

        return typeID;
    }

    public static boolean isFortifyAlarmType(int alarmTypeID)
    {
        Log.e(TAG,"isFortifyAlarmType():alarmTypeID:"+alarmTypeID);
        boolean isFortify = false;
        // These four IDs are also cases in alarmTypeToDBFieldName, where they map to isopen_door,
        // illegal_boot, speed_matching and isopen_window.
        if(alarmTypeID == 35
            ||alarmTypeID == 43
            ||alarmTypeID == 55
            ||alarmTypeID == 57
                )
        {
            isFortify = true;
        }
        return isFortify;
    }

    public static String alarmTypeToDBFieldName(int alarmTypeID)
    {
        Log.e(TAG,"alarmTypeToDBFieldName():alarmTypeID:"+alarmTypeID);
        // There is no default case, so any ID outside the twelve listed, such as 22, leaves this
        // null and callers must handle a null field name.
        String fieldName = null;
        switch (alarmTypeID)
        {
            case 21:
                    fieldName = "under_voltage";
                break;
            case 23:
                    fieldName = "vibration";
                break;
            case 32:
                    fieldName = "stipulated_time";
                break;
            case 35:
                    fieldName = "isopen_door";
                break;
            case 43:
                    fieldName = "illegal_boot";
                break;
            case 53:
                fieldName = "high_temperature";
                break;
            case 54:
                    fieldName = "accelerate_decelerate";
                break;
            case 55:
                    fieldName = "speed_matching";
                break;
            case 56:
                    fieldName = "isopen_trunk";
                break;
            case 57:
                    fieldName = "isopen_window";
                break;
            case 58:
                    fieldName = "violate";
                break;
            case 59:
                    fieldName = "maintenance";
                break;

        }
        return fieldName;
    }
}
