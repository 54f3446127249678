/*
 * Shows one membership tier's selling points and its purchasable products in a horizontal list,
 * and opens the purchase screen when a product is tapped. initView builds the label grid and the
 * product adapter, then initUI gets the VipViewModel scoped to the parent fragment when there is
 * one, so every tier page reads the same group list. Each change of that list goes through
 * onVipGroupListChanged, which picks this tier's group; adapt turns the group's products into
 * VipProductForApp items, and updateVipProductList filters them into the adapter. Subclasses
 * supply the tier and the dialog header drawable.
 */
package com.synedex.assistantnew.ui.vip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.local.bean.vip.VipAbility;
import com.synedex.assistantnew.data.local.bean.vip.VipGroup;
import com.synedex.assistantnew.data.local.bean.vip.VipProduct;
import com.synedex.assistantnew.data.local.bean.vip.VipProductDesc;
import com.synedex.assistantnew.data.local.bean.vip.VipProductForApp;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.data.vip.RenewType;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.ui.BaseFragment;
import com.synedex.assistantnew.video.widgets.BuyProductDialog;
import com.synedex.common.utils.JavaClassUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会员套餐基类
 */
public abstract class BaseRenewTypeFragment extends BaseFragment {

  private ProductAdapter productAdapter;
  private VipViewModel vipViewModel;

  @Override
  public void initView(View view) {
    Context context = getContext();
    // Without a context, initView returns before any view is set up or any data is observed.
    if (context == null) return;
    // 办会员优势介绍
    initLabel(context, view);
    // 各种会员的产品列表
    RecyclerView recyclerView = view.findViewById(R.id.vip_product_rv);
    productAdapter = new ProductAdapter(context);
    productAdapter.setOnItemClickListener(itemClickListener);
    productAdapter.setRenewType(getRenewType());
    recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    recyclerView.setAdapter(productAdapter);
    // initUI registers the group-list observer, which writes to productAdapter, so the adapter has
    // to exist before this call.
    initUI();
    AppDataEvent.addUpTime(0, "会员页面");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public void initLabel(Context context, View view) {
    // 办会员优势介绍
    RecyclerView labelRecycler = view.findViewById(R.id.describe_layout);
    labelRecycler.setLayoutManager(new GridLayoutManager(context, 3));
    VipLabelAdapter vipLabelAdapter = new VipLabelAdapter(context, 3);
    // Labels come from the tier's product code and are laid out three to a row.
    vipLabelAdapter.setLabelList(VipAbility.getList(getRenewType().getRenewProCode()));
    vipLabelAdapter.setOnItemClickListener(this::showVipAbilityDialog);
    labelRecycler.setAdapter(vipLabelAdapter);
  }

  // 根据当前会员类型的描述展示能力介绍弹窗
  public void showVipAbilityDialog(VipAbility ability) {
    List<VipGroup> value = vipViewModel.getVipGroupListLd().getValue();
    // This relies on initUI having set vipViewModel; the group is matched by renewProType against
    // this page's tier.
    VipGroup vipGroup = JavaClassUtil.findFirst(value, group -> group.getRenewProType() == getRenewType().getRenewProType());
    VipProductDesc desc = JavaClassUtil.findFirst(vipGroup != null ? vipGroup.getDesc() : null, item -> TextUtils.equals(item.getTitle(), ability.getLabelText()));
    // If there is no matching group or no description whose title equals the label text, the
    // ability keeps its own dialog data and the dialog still opens.
    if (desc != null) {
      ability.setDialogData(desc);
    }
    // The ability's dialog title doubles as the fragment manager tag.
    VipAbilityDescFragment.Companion.newInstance(ability, getDialogTitleBackground()).show(getChildFragmentManager(), ability.getDialogTitle());
  }

  // 办会员的业务逻辑处理
  private final ProductAdapter.OnItemClickListener itemClickListener = product -> {
    SOSLogUtil.d(VipFragment.TAG, getClass().getSimpleName() + " 收到了套餐购买请求 : " + product);
    Context context = getContext();
    if (context == null) return;
    context.startActivity(BuyProductDialog.generateIntent(context, product));
  };

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  private void initUI() {
    ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getInstance());
    Fragment parentFragment = getParentFragment();
    // VipFragment also scopes its VipViewModel to itself, so its child tier pages and the host
    // share one instance and one group list; a page with no parent uses its own scope.
    parentFragment = parentFragment == null ? this : parentFragment;
    vipViewModel = new ViewModelProvider(parentFragment, factory).get(VipViewModel.class);
    // Tied to the view lifecycle, so updates stop when the view is destroyed and a re-created view
    // registers a fresh observer.
    vipViewModel.getVipGroupListLd().observe(getViewLifecycleOwner(), this::onVipGroupListChanged);
  }

  public void onVipGroupListChanged(List<VipGroup> list) {
    // 筛选出自己
    VipGroup currVipGroup = JavaClassUtil.findFirst(list, vipGroup -> vipGroup.getRenewProType() == getRenewType().getRenewProType());
    SOSLogUtil.d(VipFragment.TAG, getClass().getSimpleName() + "更新列表内容");
    updateCurrVipGroup(currVipGroup);
  }

  public void updateCurrVipGroup(@Nullable VipGroup currVipGroup) {
    List<VipProductForApp> products = adapt(currVipGroup);
    updateVipProductList(products);
  }

  public List<VipProductForApp> adapt(@Nullable VipGroup currVipGroup) {
    List<VipProductForApp> products = new ArrayList<>();
    // A null group yields an empty list, so the adapter is emptied rather than left showing old
    // products.
    if (currVipGroup == null) return products;
    List<String> labels = currVipGroup.getLabelImageList();
    String renewProImage = currVipGroup.getRenewProImage();
    for (VipProduct vipProduct : currVipGroup.getList()) {
      // Every product of the group gets the group's image and label list.
      products.add(VipProductForApp.adapt(renewProImage, labels, vipProduct));
    }
    return products;
  }

  public void updateVipProductList(List<VipProductForApp> products) {
    if (products == null) products = Collections.emptyList();
    // 过滤
    products = JavaClassUtil.find(products, product ->
            !TextUtils.isEmpty(product.getProductName()) && product.getPayPrice() != null);
    productAdapter.setProductList(products);
    productAdapter.notifyDataSetChanged();
  }


  /**
   * The tier this page shows, used to pick its group and its labels.
   */
  public abstract RenewType getRenewType();

  /**
   * Drawable resource for the ability dialog's title area.
   */
  public abstract int getDialogTitleBackground();
}
