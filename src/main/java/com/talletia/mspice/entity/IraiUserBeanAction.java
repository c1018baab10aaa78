/*
 * Converts between IraiUserInfoBean user records and stored ConnectionBean rows, through a single
 * instance created on first use. On the way to storage, the user name, password and gesture
 * password pass through ZxinosEncryptAction.encoder, and createUserInfo runs decoder on the way
 * back; address and id are copied unchanged. Lookups go through ConnectionBeanAction, either by
 * encoded user name with address and/or id, or by a nickname built as address, "+", user name.
 * Saving and finding a record therefore depend on the same nickname rule.
 */
package com.talletia.mspice.entity;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.util.ConnectionBeanAction;
import com.talletia.mspice.util.StringAction;
import com.talletia.mspice.util.ZxinosEncryptAction;

import java.util.ArrayList;
import java.util.List;

public class IraiUserBeanAction {

    public static final String TAG = IraiUserBeanAction.class.getSimpleName();

    private ConnectionBeanAction connectionBeanAction;
    private static IraiUserBeanAction iraiUserBeanAction;

    private IraiUserBeanAction(){
        connectionBeanAction = new ConnectionBeanAction();
    }

    /**
     * Returns null, not an empty list, when the query found nothing or returned null.
     */
    private List<IraiUserInfoBean> beanToEntity(List<ConnectionBean> beans){
        List<IraiUserInfoBean> infoBeans = null;
        if(beans != null && beans.size() != 0){
            infoBeans = new ArrayList<>();
            for(ConnectionBean b : beans){
                infoBeans.add(createUserInfo(b));
            }
        }
        return infoBeans;
    }

    /**
     * Trims both parts and treats null as empty, so (" user ", "host") gives "host+user" and
     * (null, null) gives "+". getConnBean stores this value and the nickname queries search for
     * it, so changing the format stops nickname lookups from matching rows saved with the old one.
     */
    private String createNickName(String userName, String iraiAddr){
        return (iraiAddr == null ? "" : iraiAddr.trim()) + "+" + (userName == null ? "" : userName.trim());
    }

    /**
     * Created on the first call; the same instance is returned afterwards.
     */
    public static IraiUserBeanAction getInstance(){
        if(iraiUserBeanAction == null){
            iraiUserBeanAction = new IraiUserBeanAction();
        }
        return iraiUserBeanAction;
    }

    /**
     * The password comes from the row's token field; a null row gives null.
     */
    public IraiUserInfoBean createUserInfo(ConnectionBean b){
        IraiUserInfoBean infoBean = null;
        if(b != null){
            infoBean = new IraiUserInfoBean();
            infoBean.setUserName(ZxinosEncryptAction.decoder(b.getUserName()));
            infoBean.setPassword(ZxinosEncryptAction.decoder(b.getToken()));
            infoBean.setGeturePassword(ZxinosEncryptAction.decoder(b.getGesturePassword()));
            infoBean.setIraiAddr(b.getAddress());
            infoBean.setIraiId(b.getIraiId());
        }
        return infoBean;
    }

    /**
     * @param bean 待删除的虚拟机用户数据
     * @return true表示删除成功;false表示未找到对应数据
     */
    public boolean deleteIraiUserInfo(IraiUserInfoBean bean){
        // Returns false when no stored row matches, which includes a null bean, since
        // queryConnBean returns null for it.
        boolean ret = true;
        ConnectionBean connBean = queryConnBean(bean);
        if(connBean == null){
            ret = false;
        }else{
            connectionBeanAction.deleteBean(connBean);
        }
        return ret;
    }

    /**
     * Finds the matching stored row or starts a new one, then overwrites nickname, address and id.
     * Credentials are replaced only when the new value is available, so a blank password keeps the
     * stored token. Nothing is saved here; saveIraiUserInfo or saveConnBean does that.
     */
    public ConnectionBean getConnBean(IraiUserInfoBean bean){
        ConnectionBean connBean = null;
        if(bean != null){
            connBean = queryConnBean(bean);
            if(connBean == null){
                connBean = connectionBeanAction.createNewBean();
            }
            connBean.setNickname(createNickName(bean.getUserName(),bean.getIraiAddr()));
            connBean.setAddress(bean.getIraiAddr());
            connBean.setIraiId(bean.getIraiId());
            if(StringAction.isAvailable(bean.getUserName())){
                connBean.setUserName(ZxinosEncryptAction.encoder(bean.getUserName()));
            }

            if(StringAction.isAvailable(bean.getPassword())){
                connBean.setToken(ZxinosEncryptAction.encoder(bean.getPassword()));
            }

            if(StringAction.isAvailable(bean.getGeturePassword())){
                connBean.setGesturePassword(ZxinosEncryptAction.encoder(bean.getGeturePassword()));
            }
        }
        return connBean;
    }

    /**
     * Picks the query by which fields are available, in this order: name, address and id; then
     * name and address, via nickname; then name and id. Without a user name, or with a name but
     * neither address nor id, no query runs and null is returned. Only the first match is used.
     */
    public ConnectionBean queryConnBean(IraiUserInfoBean bean){
        ConnectionBean connBean = null;
        if(bean != null){
            List<ConnectionBean> beans = null ;
            if(StringAction.isAvailable(bean.getUserName()) && StringAction.isAvailable(bean.getIraiAddr())
                    && StringAction.isAvailable(bean.getIraiId())){
                // The user name is encoded first because rows store it encoded; the nickname
                // branch uses the plain name, as createNickName does when saving.
                beans = connectionBeanAction.queryByIrai(ZxinosEncryptAction.encoder(bean.getUserName()),
                        bean.getIraiAddr(), bean.getIraiId());
            }else if(StringAction.isAvailable(bean.getUserName()) && StringAction.isAvailable(bean.getIraiAddr())){
                beans = connectionBeanAction.queryByNickname(createNickName(bean.getUserName(),bean.getIraiAddr()));
            }else if(StringAction.isAvailable(bean.getUserName()) && StringAction.isAvailable(bean.getIraiId())){
                beans = connectionBeanAction.queryByIraiId(ZxinosEncryptAction.encoder(bean.getUserName()), bean.getIraiId());
            }

            if(beans != null && beans.size() > 0){
                connBean = beans.get(0);
            }
        }
        return connBean;
    }

    public List<IraiUserInfoBean> queryUserInfoByIrai(String userName,String iraiAddr){
        // Returns null only when both arguments are unavailable. Name and address are matched
        // through the nickname, as in queryConnBean.
        return !StringAction.isAvailable(userName) && !StringAction.isAvailable(iraiAddr) ? null
                :beanToEntity(connectionBeanAction.queryByNickname(createNickName(userName, iraiAddr)));
    }

    /**
     * Returns null only when all three arguments are unavailable; the user name is encoded before
     * matching.
     */
    public List<IraiUserInfoBean> queryUserInfoByIrai(String userName, String iraiAddr, String iraiId){
        return !StringAction.isAvailable(userName) && !StringAction.isAvailable(iraiAddr)
                && !StringAction.isAvailable(iraiId) ? null
                :beanToEntity(connectionBeanAction.queryByIrai(ZxinosEncryptAction.encoder(userName), iraiAddr, iraiId));
    }

    /**
     * Matches by address alone, with no user name.
     */
    public List<IraiUserInfoBean> queryUserInfoByIraiAddr(String irai){
        return !StringAction.isAvailable(irai) ? null
                :beanToEntity(connectionBeanAction.queryByIraiAddr(irai));
    }

    public List<IraiUserInfoBean> queryUserInfoByIraiAddr(String userName, String irai){
        return !StringAction.isAvailable(userName) && !StringAction.isAvailable(irai) ? null
                :beanToEntity(connectionBeanAction.queryByNickname(createNickName(userName,irai)));
    }

    /**
     * Id-only lookup; unlike the two-argument overload, no user name is passed.
     */
    public List<IraiUserInfoBean> queryUserInfoByIraiId(String iraiId){
        return !StringAction.isAvailable(iraiId) ? null
                :beanToEntity(connectionBeanAction.queryByIraiId(iraiId));
    }

    public List<IraiUserInfoBean> queryUserInfoByIraiId(String userName,String iraiId){
        return !StringAction.isAvailable(userName) && !StringAction.isAvailable(iraiId) ? null
                :beanToEntity(connectionBeanAction.queryByIraiId(ZxinosEncryptAction.encoder(userName), iraiId));
    }

    public void saveConnBean(ConnectionBean b){
        connectionBeanAction.saveBean(b);
    }

    /**
     * @param bean 待保存的虚拟机用户数据
     * @return true表示保存成功;false表示保存失败
     */
    public boolean saveIraiUserInfo(IraiUserInfoBean bean){
        boolean ret = true;
        ConnectionBean connBean = getConnBean(bean);
        if(connBean == null){
            ret = false;
        }else{
            // As in getConnBean, a blank password or gesture password keeps the stored one. false
            // is returned only when bean is null.
            connBean.setNickname(createNickName(bean.getUserName(),bean.getIraiAddr()));
            connBean.setAddress(bean.getIraiAddr());
            connBean.setIraiId(bean.getIraiId());
            // Unlike getConnBean, the user name is encoded and set even when it is blank.
            connBean.setUserName(ZxinosEncryptAction.encoder(bean.getUserName()));
            if(StringAction.isAvailable(bean.getPassword())){
                connBean.setToken(ZxinosEncryptAction.encoder(bean.getPassword()));
            }
            if(StringAction.isAvailable(bean.getGeturePassword())){
                connBean.setGesturePassword(ZxinosEncryptAction.encoder(bean.getGeturePassword()));
            }
            // Writes the row; getConnBean on its own does not.
            saveConnBean(connBean);
        }
        return ret;
    }
}
