/*
 * Reads and writes per-user records through the IraiUserBeanAction singleton, and resolves an
 * address id from saved preferences. Every record lookup goes through getIraiUserInfoBean, which
 * yields the first match or null. The password getters therefore fall back to an empty string, and
 * the save does nothing when no record exists. An address id found in the bundled local list is
 * cached in SpUtils.
 */
package com.talletia.mspice;

import android.content.Context;
import android.text.TextUtils;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.entity.IraiUserBeanAction;
import com.talletia.mspice.entity.IraiUserInfoBean;
import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.util.xmlparser.AddressIPLocalXMLPareser;

import java.util.ArrayList;
import java.util.List;

public class MspiceDao {

    /**
     * 清除历史记录
     */
    public void deleteInformation(String iraiId,String iraiAddr) {
        // The record found by getIraiUserInfoBean for the same two arguments is the one handed to
        // the delete call.
        IraiUserBeanAction.getInstance().deleteIraiUserInfo(getIraiUserInfoBean(iraiId,iraiAddr));
    }

    /**
     * 获取手势密码
     */
    public String getGeturePassWord(String iraiId,String iraiAddr) {
        String pwd = "";
        IraiUserInfoBean irai = getIraiUserInfoBean(iraiId,iraiAddr);
        if(irai!=null) {
            pwd = irai.getGeturePassword();
        }
        return pwd;
    }

    /**
     * 保存手势密码
     */
    public void saveGeturePassWord(String iraiId,String iraiAddr,String geturePassword) {
        // Only an existing record is updated and saved; no record is created when the lookup
        // returns null.
        IraiUserInfoBean irai = getIraiUserInfoBean(iraiId,iraiAddr);
        if(irai!=null) {
            irai.setGeturePassword(geturePassword);
            IraiUserBeanAction.getInstance().saveIraiUserInfo(irai);
        }
    }

    public String getIdAddress(Context context) {
        String address = SpUtils.getLastIdAddress();
        String lastIp = SpUtils.getLastIRAIIp();
        // The scan runs only while no id is cached; once saved, later calls return the cached
        // value without parsing the list. If no entry matches the last IP, the null or empty
        // preference value is returned.
        if (TextUtils.isEmpty(address)) {
            // 首次打开，address为空
            List<AddressIpBean> codeList = AddressIPLocalXMLPareser.LocalCodeParser(context);
            for (AddressIpBean addressEntity : codeList) {
                if (addressEntity.getIraiIp().equals(lastIp)) {
                    address = addressEntity.getId();
                    SpUtils.saveIdAddress(address);
                    break;
                }
            }
        }
        return address;
    }

    /**
     * Names from the id query come first, then new names from the address query; e.g. [a, b] and
     * [b, c] give [a, b, c].
     */
    public List<String> getHistoryUserNameList(String iraiId,String iraiAddr) {
        List<String> lu = new ArrayList<String>();

        List<IraiUserInfoBean> iraiUserInfoBeanList1 = IraiUserBeanAction.getInstance().queryUserInfoByIraiId(iraiId);
        lu = beanToEntity(iraiUserInfoBeanList1,lu);

        List<IraiUserInfoBean> iraiUserInfoBeanList2 = IraiUserBeanAction.getInstance().queryUserInfoByIraiAddr(iraiAddr);
        lu = beanToEntity(iraiUserInfoBeanList2,lu);
        return lu;
    }

    /**
     * Appends into and returns the same list it is given; a null or empty input leaves it
     * unchanged.
     */
    private List<String> beanToEntity(List<IraiUserInfoBean> iraiUserInfoBeanList,List<String> lu) {
        if(iraiUserInfoBeanList!=null) {
            if(iraiUserInfoBeanList.size()>0) {
                for (IraiUserInfoBean iraiUserInfoBean: iraiUserInfoBeanList) {
                    if (!lu.contains(iraiUserInfoBean.getUserName())) {
                        lu.add(iraiUserInfoBean.getUserName());
                    }
                }
            }
        }
        return lu;
    }

    /**
     * Returns the first record of the query, or null when the query yields null or an empty list.
     */
    public IraiUserInfoBean getIraiUserInfoBean(String userName,String iraiId) {
        IraiUserInfoBean iraiUserInfoBean = null;

        List<IraiUserInfoBean> userInfoBeans = IraiUserBeanAction.getInstance().queryUserInfoByIraiId(userName,iraiId);
        if(userInfoBeans!=null) {
            if (userInfoBeans.size() > 0) {
                iraiUserInfoBean = userInfoBeans.get(0);
            }
        }

        return iraiUserInfoBean;
    }

    public String getPassWord(String userName,String iraiId) {
        String pwd = "";
        IraiUserInfoBean irai = getIraiUserInfoBean(userName,iraiId);
        if(irai!=null) {
            pwd = irai.getPassword();
        }
        return pwd;
    }

    public void updataIdAddress(ConnectionBean connection){
    }

}
