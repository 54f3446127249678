/*
 * Holds the membership data for VipFragment and its tier pages: the product group list, the
 * payment QR code URL and the selected tier. Both data LiveData objects are created on first get,
 * which also starts the matching repository request. Results come back through the OnFetchData
 * listener, which is registered in the constructor and removed in onCleared. selectVipGroupDefault
 * chooses the tier selected at first.
 */
package com.synedex.assistantnew.ui.vip;

import android.app.Application;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.synedex.assistantnew.data.local.bean.vip.VipGroup;
import com.synedex.assistantnew.data.vip.RenewType;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.repository.VipProductRepository;
import com.synedex.common.utils.JavaClassUtil;

import java.util.Collections;
import java.util.List;

public class VipViewModel extends AndroidViewModel {

  private VipProductRepository repo;
  private MutableLiveData<List<VipGroup>> vipGroupListLd;
  private MutableLiveData<String> qrCodeUrlLd;

  /**
   * The tier chosen by VipFragment, either by default or through the selector.
   */
  private final MutableLiveData<RenewType> selectedRenewTypeLd = new MutableLiveData<>();

  public VipViewModel(@NonNull Application application) {
    super(application);
    repo = new VipProductRepository(application);
    repo.registerFetchDataListener(onFetchData);
  }

  public MutableLiveData<String> getQrCodeUrlLd() {
    if (qrCodeUrlLd == null) {
      qrCodeUrlLd = new MutableLiveData<>();
      // 这里进行二维码请求
      repo.queryWechatPaymentQrCode();
    }
    return qrCodeUrlLd;
  }

  public MutableLiveData<List<VipGroup>> getVipGroupListLd() {
    if (vipGroupListLd == null) {
      vipGroupListLd = new MutableLiveData<>();
      // 尝试带缓存
      List<VipGroup> readFromCache = repo.getVipGroupListContainer().readFromCache();
      // A non-empty cached list is published at once; the query below then replaces it through
      // onFetchVipGroupList.
      if(!JavaClassUtil.isEmpty(readFromCache)){
        SOSLogUtil.d(VipFragment.TAG, "VipViewModel读取缓存的套餐列表");
        vipGroupListLd.setValue(readFromCache);
      }
      // 发起请求
      repo.queryProductList();
    }
    return vipGroupListLd;
  }

  /**
   * 默认选中哪一个
   */
  public RenewType selectVipGroupDefault(List<VipGroup> vipGroupList) {
    RenewType renewType = null;
    VipGroup vipGroup;
    // The group of type 2 is preferred, then the first group, and its type is looked up in
    // RENEW_TYPE_CACHE. If that finds nothing, a type 4 group falls back to EXTERNAL_RENEW_TYPE.
    // For example, types [3, 4] try cache key 3 first, and an empty list returns null.
    vipGroup = JavaClassUtil.findFirst(vipGroupList, group -> group.getRenewProType() == 2);
    if (vipGroup == null && !vipGroupList.isEmpty()) {
      vipGroup = vipGroupList.get(0);
    }
    if (vipGroup != null) {
      // 根据类型查找对应的RenewType
      renewType = RenewType.RENEW_TYPE_CACHE.get(vipGroup.getRenewProType());
    }
    if (renewType == null) {
      vipGroup = JavaClassUtil.findFirst(vipGroupList, group -> group.getRenewProType() == 4);
      if (vipGroup != null) {
        renewType = RenewType.EXTERNAL_RENEW_TYPE;
      }
    }
    return renewType;
  }

  /**
   * Starts a new query; the result reaches vipGroupListLd through the listener.
   */
  public void queryProductList() {
    repo.queryProductList();
  }

  public void setSelectedRenewTypeLd(RenewType selectedType) {
    this.selectedRenewTypeLd.setValue(selectedType);
  }

  public MutableLiveData<RenewType> getSelectedRenewTypeLd() {
    return selectedRenewTypeLd;
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    repo.unregisterFetchDataListener(onFetchData);

    repo = null;
    SparseArray<RenewType> cache = RenewType.RENEW_TYPE_CACHE;
    // Clears the selected flag on every cached RenewType so the next page starts with no tier
    // selected.
    for (int i = 0; i < cache.size(); i++) {
      RenewType renewType;
      if ((renewType = cache.get(cache.keyAt(i))) != null) {
        renewType.setSelected(false);
      }
    }
  }


  // region OnFetchData接口

  private final VipProductRepository.OnFetchData onFetchData = new VipProductRepository.OnFetchData() {
    @Override
    public void onFetchPaymentQrCodeUrl(String url) {
      SOSLogUtil.d("VipProductRepository", "获取二维码Url接口调用成功, 对LiveData赋值");
      // qrCodeUrlLd exists here only if getQrCodeUrlLd was called, since that call both creates it
      // and starts this request.
      qrCodeUrlLd.setValue(url);
    }

    @Override
    public void onFetchVipGroupList(List<VipGroup> vipGroupList) {
      SOSLogUtil.d("VipProductRepository", Thread.currentThread().getName() + "获取套餐列表成功, 对LiveData赋值");
      // A null result becomes an empty list so observers always receive a list; setValue has to
      // run on the main thread, which is why the thread name is logged.
      if (vipGroupList == null) vipGroupList = Collections.emptyList();
      vipGroupListLd.setValue(vipGroupList);
    }
  };
  // endregion
}
