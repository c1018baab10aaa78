/*
 * Builds the on-screen extra keys from a type number and stores which of them the user has chosen.
 * Each type constant from 0 to 39 is an index into four parallel static tables: tag, title
 * resource, detail text and unhold flag. getExtraKeyEventes turns a type into the key codes to
 * send, asking SpiceKeyboardMapper either for a single code or for a ready-made combination.
 * getSelectedExtraKeyArray reads the chosen types from preferences as a JSON array and falls back
 * to the seven defaults, and saveExtrakeyArray writes them back. getExtraKeyList or
 * getExtraKeyByIndex then turn those types into ExtraKeyEntity objects for display and sending.
 */
package com.talletia.mspice.entity;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.input.SpiceKeyboardMapper;
import com.talletia.mspice.util.Logcat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ExtraKeyAction {
    /**
     * Log tag used by getExtraKeyEventes on every call.
     */
    public static final String TAG = ExtraKeyAction.class.getSimpleName();

    public static final int SELECTABLE_EXTRA_KEY_NUM = 7; //额外按键中可以选择的按键数

    //----------------额外按键的类型---------------------
    public static final int TYPE_EXTRA_KEY_INVALID           = 0;
    /**
     * Each type value is also the index into extraKeyTag, extraKeyTitle, extraKeyDetail and
     * extraKeyUnholdWhenUp, which all hold 40 entries for values 0 to 39. Adding a type means
     * adding an entry at the same position in all four tables, and a case in getExtraKeyEventes if
     * the key should send anything.
     */
    public static final int TYPE_EXTRA_KEY_CTRL              = 1;
    public static final int TYPE_EXTRA_KEY_ALT               = 2;
    public static final int TYPE_EXTRA_KEY_TAB               = 3;
    public static final int TYPE_EXTRA_KEY_ESC               = 4;
    public static final int TYPE_EXTRA_KEY_SHIFT             = 5;
    public static final int TYPE_EXTRA_KEY_COPY              = 6;
    public static final int TYPE_EXTRA_KEY_CUT               = 7;
    public static final int TYPE_EXTRA_KEY_PAUSE             = 8;
    public static final int TYPE_EXTRA_KEY_UNDO              = 9;
    public static final int TYPE_EXTRA_KEY_DELETE            = 10;
    public static final int TYPE_EXTRA_KEY_SELECT_ALL        = 11;
    public static final int TYPE_EXTRA_KEY_SAVE              = 12;
    public static final int TYPE_EXTRA_KEY_CLOSE             = 13;
    public static final int TYPE_EXTRA_KEY_COMPUTER          = 14;
    public static final int TYPE_EXTRA_KEY_RUN               = 15;
    public static final int TYPE_EXTRA_KEY_START             = 16;
    public static final int TYPE_EXTRA_KEY_TASK_MANAGER      = 17;
    public static final int TYPE_EXTRA_KEY_ALT_TAB           = 18;
    public static final int TYPE_EXTRA_KEY_CTRL_SHIFT        = 19;
    public static final int TYPE_EXTRA_KEY_INSERT            = 20;
    public static final int TYPE_EXTRA_KEY_HOME              = 21;
    public static final int TYPE_EXTRA_KEY_END               = 22;
    public static final int TYPE_EXTRA_KEY_PAGEUP            = 23;
    public static final int TYPE_EXTRA_KEY_PAGEDOWN          = 24;
    public static final int TYPE_EXTRA_KEY_CTRL_HOME         = 25;
    public static final int TYPE_EXTRA_KEY_CTRL_END          = 26;
    public static final int TYPE_EXTRA_KEY_F1                = 27;
    public static final int TYPE_EXTRA_KEY_F2                = 28;
    public static final int TYPE_EXTRA_KEY_F3                = 29;
    public static final int TYPE_EXTRA_KEY_F4                = 30;
    public static final int TYPE_EXTRA_KEY_F5                = 31;
    public static final int TYPE_EXTRA_KEY_F6                = 32;
    public static final int TYPE_EXTRA_KEY_F7                = 33;
    public static final int TYPE_EXTRA_KEY_F8                = 34;
    public static final int TYPE_EXTRA_KEY_F9                = 35;
    public static final int TYPE_EXTRA_KEY_F10               = 36;
    public static final int TYPE_EXTRA_KEY_F11               = 37;
    public static final int TYPE_EXTRA_KEY_F12               = 38;
    /**
     * Highest valid type; getExtraKeyByIndex accepts 0 through this value. getExtraKeyEventes has
     * no case for this type or for 0, so both get an empty event list.
     */
    public static final int TYPE_EXTRA_KEY_SUPER             = 39;

    /**
     * One extra key ready for display and sending, filled from the tables by getExtraKeyByIndex or
     * getExtraKeyList. It is an inner, non-static class, so instances exist only through an
     * ExtraKeyAction object, and index holds the type value, not a position in a list.
     */
    public class ExtraKeyEntity {
        public String     tag;                     //按键功能标签
        public int        titleRid;                //按键显示名称的资源id
        public String     detail;                  //按键事件描述字符串
        public int                index;           //在数组中的位置，用于保存到配置文件；
        public List<Integer>      eventList;       //按键事件
        public boolean            ifClick;         //是否处于按下状态
        public boolean            unholdWhenUp;    //touch up时是否unhold所有modifier

        @Override
        public String toString(){
            // Prints every field except eventList.
            return "ExtraKeyEntity : tag = "+tag + ",titleRid = "+titleRid + ",detail = "+detail + ",index = "+index
                    + ",ifClick = "+ifClick + ",unholdWhenUp = "+unholdWhenUp;
        }
    }

    //---------------保存的xml文件中的key值--------------
    public static final String XML_KEY_EXTRAKEY_ARRAY = "extrakeyArray";

    //----------额外按键的内容描述------------------
    public static final String[] extraKeyTag = {"Invalid","Ctrl","Alt","Tab","Esc","Shift","Copy","Cut","Paste","Undo"
                                                ,"Delete","SelectAll","Save","Close","MyComputer","Run","Start"
                                                ,"TaskManager","Alt+Tab","Ctrl+Shift","Insert","Home","End"
                                                ,"PageUp","PageDn","Ctrl+Home","Ctrl+End","F1","F2","F3"
                                                ,"F4","F5","F6","F7","F8","F9","F10","F11","F12","ETC"};

    /**
     * Android string resource ids for the button labels, in the same order as extraKeyTag;
     * titleRid is read from here by type.
     */
    public static final int[] extraKeyTitle = {R.string.extra_key_invalid, R.string.extra_key_ctrl, R.string.extra_key_alt
                                                , R.string.extra_key_tab, R.string.extra_key_esc, R.string.extra_key_shift
                                                , R.string.extra_key_copy, R.string.extra_key_cut, R.string.extra_key_paste
                                                , R.string.extra_key_undo, R.string.extra_key_delete, R.string.extra_key_select_all
                                                , R.string.extra_key_save, R.string.extra_key_close, R.string.extra_key_my_computer
                                                , R.string.extra_key_run, R.string.extra_key_start, R.string.extra_key_task_manager
                                                , R.string.extra_key_alt_tab, R.string.extra_key_ctrl_shift, R.string.extra_key_insert
                                                , R.string.extra_key_home, R.string.extra_key_end, R.string.extra_key_page_up
                                                , R.string.extra_key_page_dn, R.string.extra_key_ctrl_home, R.string.extra_key_ctrl_end
                                                , R.string.extra_key_f1, R.string.extra_key_f2, R.string.extra_key_f3
                                                , R.string.extra_key_f4, R.string.extra_key_f5, R.string.extra_key_f6
                                                , R.string.extra_key_f7, R.string.extra_key_f8, R.string.extra_key_f9
                                                , R.string.extra_key_f10, R.string.extra_key_f11, R.string.extra_key_f12
                                                , R.string.extra_key_etc};

    /**
     * Readable shortcut text per type, in the same order as the other tables; for example, type 6
     * maps to "key.ctrl+c" while its events come from getCopyEventes.
     */
    public static final String[] extraKeyDetail = {"Invalid","key.ctrl","key.alt","key.tab","key.esc","key.shift","key.ctrl+c",
                                                "key.ctrl+x","key.ctrl+v","key.ctrl+z","key.delete","key.ctrl+a",
                                                "key.ctrl+s","key.alt+f4","key.win+e","key.win+r","key.win","key.ctrl+alt+delete",
                                                "key.alt+tab","key.ctrl+shift","key.insert","key.home","key.end","key.pgup","key.pgdn",
                                                "key.ctrl+home","key.ctrl+end","key.f1","key.f2","key.f3","key.f4","key.f5","key.f6",
                                                "key.f7","key.f8","key.f9","key.f10","key.f11","key.f12","ETC"};

    //  每个按键在touch up时是否unhold所有modifier
    public static final boolean[] extraKeyUnholdWhenUp = {true,false,false,false,true,false,true,true,true,true,false,true,true,true,
                                                true,true,true,true,true,true,true,true,true,true,true,true,true,
                                                true,true,true,true,true,true,true,true,true,true,true,true,true};
    //---------------所有额外按键的类型-----------------
    private static final int[] allExtraKeyType= {TYPE_EXTRA_KEY_CTRL, TYPE_EXTRA_KEY_ALT,TYPE_EXTRA_KEY_TAB,TYPE_EXTRA_KEY_ESC,
                                                 TYPE_EXTRA_KEY_SHIFT,TYPE_EXTRA_KEY_COPY,TYPE_EXTRA_KEY_CUT,TYPE_EXTRA_KEY_PAUSE,TYPE_EXTRA_KEY_UNDO,
                                                 TYPE_EXTRA_KEY_DELETE,TYPE_EXTRA_KEY_SELECT_ALL,TYPE_EXTRA_KEY_SAVE,
                                                 TYPE_EXTRA_KEY_CLOSE,TYPE_EXTRA_KEY_COMPUTER,TYPE_EXTRA_KEY_RUN,TYPE_EXTRA_KEY_START,TYPE_EXTRA_KEY_TASK_MANAGER,
                                                 TYPE_EXTRA_KEY_ALT_TAB,TYPE_EXTRA_KEY_CTRL_SHIFT,TYPE_EXTRA_KEY_INSERT,TYPE_EXTRA_KEY_HOME,TYPE_EXTRA_KEY_END,
                                                 TYPE_EXTRA_KEY_PAGEUP,TYPE_EXTRA_KEY_PAGEDOWN,TYPE_EXTRA_KEY_CTRL_HOME,TYPE_EXTRA_KEY_CTRL_END,
                                                 TYPE_EXTRA_KEY_F1,TYPE_EXTRA_KEY_F2,TYPE_EXTRA_KEY_F3,TYPE_EXTRA_KEY_F4,TYPE_EXTRA_KEY_F5,
                                                 TYPE_EXTRA_KEY_F6,TYPE_EXTRA_KEY_F7,TYPE_EXTRA_KEY_F8,TYPE_EXTRA_KEY_F9,
                                                 TYPE_EXTRA_KEY_F10,TYPE_EXTRA_KEY_F11,TYPE_EXTRA_KEY_F12,};


    //---------------默认额外按键的类型-----------------
    private static final int[] defaultExtraKeyType= {
        TYPE_EXTRA_KEY_ESC,
        TYPE_EXTRA_KEY_TASK_MANAGER,
        TYPE_EXTRA_KEY_COPY,
        TYPE_EXTRA_KEY_PAUSE,
        TYPE_EXTRA_KEY_PAGEUP,
        TYPE_EXTRA_KEY_PAGEDOWN,
        TYPE_EXTRA_KEY_CTRL_SHIFT,
    };

    /**
     * Reused by every getExtraKeyList call: it is cleared and refilled, so a list returned earlier
     * changes when that method runs again.
     */
    private List<ExtraKeyEntity> allExtraKey = new ArrayList<>();

    //xml文件操作接口
    private ZteSpAction spXmlAction;

    /**
     * Opens the preference store once. getSelectedExtraKeyArray and both saveExtrakeyArray
     * overloads read and write through it, so they rely on initSp having run here.
     */
    public ExtraKeyAction(){
        spXmlAction = new ZteSpAction();
        spXmlAction.initSp(spXmlAction.getDefaultAppSimpleName());
    }

    /**
     * Returns the static table itself rather than a copy, so writing into the result changes it
     * for every later caller. It lists types 1 to 38 and leaves out 0 and 39.
     */
    public int[] getAllExtraKeyArray(){
        return allExtraKeyType;
    }

    /**
     * Also returns the shared static array. Its seven entries match SELECTABLE_EXTRA_KEY_NUM, and
     * getSelectedExtraKeyArray returns this same array when nothing is stored.
     */
    public int[] getDefaultExtraKeyArray(){
        return defaultExtraKeyType;
    }

    /**
     * Builds one entity from the tables for a type value; values outside 0 to 39 return null
     * instead of throwing. For example, 4 gives tag "Esc", unholdWhenUp true and a one-code event
     * list, while 0 gives tag "Invalid" and an empty list.
     */
    public ExtraKeyEntity getExtraKeyByIndex(int index){
        ExtraKeyEntity entity = null;
        if(index >= TYPE_EXTRA_KEY_INVALID && index <= TYPE_EXTRA_KEY_SUPER){
            entity = new ExtraKeyEntity();
            entity.index = index;
            entity.tag = extraKeyTag[entity.index];
            entity.titleRid = extraKeyTitle[entity.index];
            entity.detail = extraKeyDetail[entity.index];
            entity.unholdWhenUp = extraKeyUnholdWhenUp[entity.index];
            entity.eventList =  getExtraKeyEventes(entity.index);
            entity.ifClick = false;
        }
        return entity;
    }

    // 单键使用SpiceKeyboardMapper的自定义按键码
    public List<Integer> getExtraKeyEventes(int extraKeyType){
        // Starts empty; types with no case below, 0 and 39, return it unchanged.
        List<Integer> keyEventList = new ArrayList<Integer>();
        Logcat.d(TAG, "getExtraKeyEventes "+extraKeyType);
        // Single keys add one code, converted by getCustomKeyCode from the number passed in.
        // Combinations replace the list with the one built by a SpiceKeyboardMapper method, so the
        // returned list may hold several codes.
        switch (extraKeyType){
            case TYPE_EXTRA_KEY_DELETE:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(75));
                break;
            }
            case TYPE_EXTRA_KEY_TAB:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(67));
                break;
            }
            case TYPE_EXTRA_KEY_SHIFT:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(65));
                break;
            }
            case TYPE_EXTRA_KEY_ESC:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(58));
                break;
            }
            case TYPE_EXTRA_KEY_CTRL:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(48));
                break;
            }
            case TYPE_EXTRA_KEY_ALT:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(63));
                break;
            }
            case TYPE_EXTRA_KEY_ALT_TAB:{
                keyEventList = SpiceKeyboardMapper.getInstance().getSwitchWindowsEventes();
                break;
            }
            case TYPE_EXTRA_KEY_CTRL_SHIFT:{
                keyEventList = SpiceKeyboardMapper.getInstance().getSwitchInputHandlerEventes();
                break;
            }
            case TYPE_EXTRA_KEY_TASK_MANAGER:{
                keyEventList = SpiceKeyboardMapper.getInstance().getTaskManagerEventes();
                break;
            }
            case TYPE_EXTRA_KEY_INSERT:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(55));
                break;
            }
            case TYPE_EXTRA_KEY_HOME:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(57));
                break;
            }
            case TYPE_EXTRA_KEY_END:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(56));
                break;
            }
            case TYPE_EXTRA_KEY_PAGEUP:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(61));
                break;
            }
            case TYPE_EXTRA_KEY_PAGEDOWN:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(62));
                break;
            }
            case TYPE_EXTRA_KEY_CTRL_HOME:{
                keyEventList = SpiceKeyboardMapper.getInstance().getCtrlHomeEventes();
                break;
            }
            case TYPE_EXTRA_KEY_CTRL_END:{
                keyEventList = SpiceKeyboardMapper.getInstance().getCtrlEndEventes();
                break;
            }
            case TYPE_EXTRA_KEY_F1:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(36));
                break;
            }
            case TYPE_EXTRA_KEY_F2:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(37));
                break;
            }
            case TYPE_EXTRA_KEY_F3:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(38));
                break;
            }
            case TYPE_EXTRA_KEY_F4:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(39));
                break;
            }
            case TYPE_EXTRA_KEY_F5:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(40));
                break;
            }
            case TYPE_EXTRA_KEY_F6:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(41));
                break;
            }
            case TYPE_EXTRA_KEY_F7:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(42));
                break;
            }
            case TYPE_EXTRA_KEY_F8:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(43));
                break;
            }
            case TYPE_EXTRA_KEY_F9:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(44));
                break;
            }
            case TYPE_EXTRA_KEY_F10:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(45));
                break;
            }
            case TYPE_EXTRA_KEY_F11:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(46));
                break;
            }
            case TYPE_EXTRA_KEY_F12:{
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(47));
                break;
            }
            case TYPE_EXTRA_KEY_COPY:{
                keyEventList = SpiceKeyboardMapper.getInstance().getCopyEventes();
                break;
            }
            case TYPE_EXTRA_KEY_CUT:{
                keyEventList = SpiceKeyboardMapper.getInstance().getCutEventes();
                break;
            }
            case TYPE_EXTRA_KEY_UNDO:{
                keyEventList = SpiceKeyboardMapper.getInstance().getUndoEventes();
                break;
            }
            case TYPE_EXTRA_KEY_PAUSE:{
                keyEventList = SpiceKeyboardMapper.getInstance().getPauseEventes();
                break;
            }
            case TYPE_EXTRA_KEY_SELECT_ALL:{
                keyEventList = SpiceKeyboardMapper.getInstance().getSelectAllEventes();
                break;
            }
            case TYPE_EXTRA_KEY_SAVE:{
                keyEventList = SpiceKeyboardMapper.getInstance().getSaveEventes();
                break;
            }
            case TYPE_EXTRA_KEY_CLOSE:{
                keyEventList = SpiceKeyboardMapper.getInstance().getCloseEventes();
                break;
            }
            case TYPE_EXTRA_KEY_COMPUTER:{
                keyEventList = SpiceKeyboardMapper.getInstance().getMyComputerEventes();
                break;
            }
            case TYPE_EXTRA_KEY_RUN:{
                keyEventList = SpiceKeyboardMapper.getInstance().getRunEventes();
                break;
            }
            case TYPE_EXTRA_KEY_START:{
                // Start is sent as one converted code, like the single keys, not as a mapper-built
                // list.
                keyEventList.add(SpiceKeyboardMapper.getInstance().getCustomKeyCode(50));
                break;
            }
        }
        return keyEventList;
    }

    /**
     * Turns stored type values into entities in the same order, so {4, 17} yields Esc and then
     * TaskManager, and duplicates give duplicate entities. There is no range check here, so a
     * value below 0 or above 39 throws ArrayIndexOutOfBoundsException from the table lookups.
     */
    public List<ExtraKeyEntity> getExtraKeyList(int[] extrakeyArray){
        // Clearing first drops the previous call's entries; without it the shared list would keep
        // growing across calls.
        allExtraKey.clear();

        for(int i=0;i<extrakeyArray.length;i++){
            ExtraKeyEntity entity = new ExtraKeyEntity();
            entity.index = extrakeyArray[i];
            entity.tag = extraKeyTag[entity.index];
            entity.titleRid = extraKeyTitle[entity.index];
            entity.detail = extraKeyDetail[entity.index];
            entity.unholdWhenUp = extraKeyUnholdWhenUp[entity.index];
            entity.eventList =  getExtraKeyEventes(entity.index);
            entity.ifClick = false;
            allExtraKey.add(entity);
        }
        return allExtraKey;
    }

    /**
     * 从配置文件中查找已经选择的额外按键数组
     * @return 数组中保存的是已经选择的额外按键的索引
     */
    public int[] getSelectedExtraKeyArray(){
        // The defaults stay in place when nothing is stored, when the JSON cannot be parsed, or
        // when the read fails.
        int[] selectExtraKeyArray = defaultExtraKeyType;
        try{
            // The stored value is the text written by saveExtrakeyArray; for example, "[4,17,6]"
            // reads back as {4, 17, 6}.
            String extrakeyArrayString = spXmlAction.getSpAction().getStringValue(XML_KEY_EXTRAKEY_ARRAY, "[]") ;
            // A stored empty list counts as nothing stored. Saving an empty array writes "[]", and
            // the next read returns the defaults, so a choice of zero keys cannot be kept.
            if(!extrakeyArrayString.equalsIgnoreCase("[]")){
                JSONArray array = new JSONArray(extrakeyArrayString);
                // The new array is assigned before the loop. If an element is not an int, the
                // exception leaves the remaining slots at 0 (TYPE_EXTRA_KEY_INVALID), and that
                // partly filled array is returned.
                selectExtraKeyArray = new int[array.length()];
                for(int i=0; i < array.length();i++){
                    selectExtraKeyArray[i] = array.getInt(i);
                }
            }
        }catch (Exception e){
            // Errors are only printed; the caller still gets an array, never null.
            e.printStackTrace();
        }
        return selectExtraKeyArray;
    }

    /**
     * 保存已经选择的额外按键数组
     * @param extrakeyArray 已经选择的额外按键的索引
     */
    public void saveExtrakeyArray(int[] extrakeyArray){
        // Serializes the types in order as a JSON array, so {4, 17} becomes "[4,17]", the format
        // getSelectedExtraKeyArray parses.
        JSONArray array = new JSONArray();
        for(int i:extrakeyArray){
            array.put(i);
        }
        spXmlAction.getSpAction().setKeyByString(XML_KEY_EXTRAKEY_ARRAY, array.toString());
        spXmlAction.getSpAction().commitPreference();
    }

    /**
     * Works like the int[] overload but takes boxed values. Each element is unboxed in the loop,
     * so a null element throws NullPointerException before anything is stored.
     */
    public void saveExtrakeyArray(Integer[] extrakeyArray){
        JSONArray array = new JSONArray();
        for(int i:extrakeyArray){
            array.put(i);
        }
        spXmlAction.getSpAction().setKeyByString(XML_KEY_EXTRAKEY_ARRAY, array.toString());
        spXmlAction.getSpAction().commitPreference();
    }
}
