/*
 * Runs the home screen. Five fragments share one container, and the bottom navigation swaps them
 * by hiding the current one and showing the target; for non-members each real change may also show
 * an interstitial ad. The first three menu positions follow tabs loaded from CategoryDataManager:
 * after loading, each tab's first sub-category is checked for modules, and positions without
 * content are hidden. The activity also drives the points button for rewarded video, handles
 * camera and gallery requests for MineFragment, asks for location once, monitors tokens and runs a
 * delayed update check. The helper listeners in this package call into its package-private fields
 * and methods, so those members must stay non-private.
 */
package com.norrarix.hyshow.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norrarix.hyshow.ad.AdPlacementIds;
import com.norrarix.hyshow.ad.TakuAdManager;
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO;
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO;
import com.norrarix.hyshow.repository.PublicRepository;
import com.norrarix.hyshow.ui.dialog.LoadingDialog;
import com.norrarix.hyshow.ui.fragment.MineFragment;
import com.norrarix.hyshow.ui.fragment.PhotoBFragment;
import com.norrarix.hyshow.ui.fragment.PlayFragment;
import com.norrarix.hyshow.ui.fragment.VideoBFragment;
import com.norrarix.hyshow.ui.fragment.WorkFragment;
import com.norrarix.hyshow.utils.AppUpdateManager;
import com.norrarix.hyshow.utils.CategoryDataManager;
import com.norrarix.hyshow.utils.LoadingDialogUtils;
import com.norrarix.hyshow.utils.LogUtils;
import com.norrarix.hyshow.utils.MemoryOptimizer;
import com.norrarix.hyshow.utils.PayPopManager;
import com.norrarix.hyshow.utils.RewardedVideoCountManager;
import com.norrarix.hyshow.utils.SharedPreferencesManager;
import com.norrarix.hyshow.utils.ToastUtil;
import com.norrarix.hyshow.utils.TokenManager;
import com.norrarix.hyshow.utils.TokenRefreshManager;
import com.norrarix.hyshow.utils.UmengEventTracker;
import com.norrarix.hyshow.utils.UserInfoManager;
import com.norrarix.hyshow.utils.XPermissionManager;
import com.hjq.permissions.OnPermissionCallback;
import com.miberen.mmps.R;
import com.miberen.mmps.databinding.ActivityMainBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * Starts at zero, so the first back press always counts as a first press, because the current
     * time is far more than 2000 ms past it.
     */
    private long firstBackPressTime = 0;
    private static final long BACK_PRESS_INTERVAL = 2000; // 2秒内连续按两次返回键才退出应用
    /**
     * Starts at zero, so the first onResume always schedules a points refresh.
     */
    private long lastPointsRefreshTime = 0; // 上次刷新积分的时间
    private static final long POINTS_REFRESH_INTERVAL = 1000; // 积分刷新间隔1秒
    
    // Fragment 相关
    private Fragment currentFragment;
    
    /**
     * Package-private rather than private, because UserInfoRefreshCallback reads these fields
     * directly to refresh points.
     */
    VideoBFragment videoFragment;
    PhotoBFragment photoFragment;
    private PlayFragment playFragment;
    private WorkFragment workFragment;
    private MineFragment mineFragment;  // 添加 MineFragment
    
    // 动态tab相关
    private List<SzkjModuleCategoryRespAPPVO> tabList = new ArrayList<>();
    /**
     * Keeps the unfiltered list in server order. Menu positions 0 to 2 and the tab ids pushed into
     * the video and photo fragments are read from here by index, while tabList is replaced by the
     * filtered list.
     */
    private List<SzkjModuleCategoryRespAPPVO> originalTabList = new ArrayList<>(); // 保存原始tabList副本
    /**
     * One instance serves the tab list, category list and module list requests made during
     * filtering.
     */
    private CategoryDataManager categoryDataManager = new CategoryDataManager();
    
    // 权限管理器
    private XPermissionManager permissionManager = XPermissionManager.Companion.getInstance();
    
    // 相机相关
    private File currentPhotoFile;
    
    // Token过期管理器
    private TokenRefreshManager tokenExpirationManager;
    
    // Token刷新管理器
    private TokenRefreshManager tokenRefreshManager;
    
    // 应用更新管理器
    private AppUpdateManager appUpdateManager;
    
    // 加载对话框
    private LoadingDialog loadingDialog;
    
    @Override
    public ActivityMainBinding getViewBinding(LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater);
    }
    
    /**
     * initFragments leaves videoFragment current, so the later switchFragment(videoFragment) call
     * finds no change and neither commits a transaction nor asks for an interstitial. The tab list
     * request starts first, but its results only change the menu through updateTabDisplay once
     * filtering has finished.
     */
    @Override
    public void initView() {
        // 加载tab列表
        loadTabList();
        
        // 初始化Fragment
        initFragments();
        
        // 设置底部导航栏点击监听
        binding.bottomNavigation.setOnItemSelectedListener(item -> handleNavigationItem(item));
        
        // 设置底部导航栏可见性：前5个显示，其余隐藏
        Menu menu = binding.bottomNavigation.getMenu();
        // Items past index 4 stay hidden until updateTabDisplay runs; items 0 to 4 start visible
        // whatever the tab list holds.
        for (int i = 0; i < menu.size(); i++) {
            boolean isVisible = i < 5; // 前5个显示，其余隐藏
            menu.getItem(i).setVisible(isVisible);
        }
        
        // 透明底部导航栏背景与取消点击效果
        binding.bottomNavigation.setItemRippleColor(null);
        binding.bottomNavigation.setItemBackground(null);
        // 不对图标着色，保留图标原色
        binding.bottomNavigation.setItemIconTintList(null);
        binding.bottomNavigation.setLongClickable(false);
        binding.bottomNavigation.setOnLongClickListener(null);
        // 系统导航栏设为透明
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        
        // 初始化加载对话框
        loadingDialog = new LoadingDialog(this);
        
        // 初始化获取积分按钮
        initGetPointsButton();

        // 设置默认显示视频Fragment
        switchFragment(videoFragment);
        
        // 友盟：首页交互相关事件上报
        UmengEventTracker.INSTANCE.trackHomePage(this);
    }
    
    
    /**
     * 加载tab列表
     */
    private void loadTabList() {
        // A failure only logs, so the menu keeps the visibility set in initView.
        categoryDataManager.getTabList(new CategoryDataManager.TabListCallback() {
            @Override
            public void onSuccess(List<SzkjModuleCategoryRespAPPVO> list) {
                // Both lists are filled with the same element objects, which lets updateTabDisplay
                // match filtered tabs against originalTabList with contains.
                originalTabList.clear();
                originalTabList.addAll(list);
                
                tabList.clear();
                tabList.addAll(list);
                LogUtils.d("MainActivity", "Tab列表加载成功，数量: " + tabList.size());
                
                // 打印tab信息
                for (int i = 0; i < tabList.size(); i++) {
                    SzkjModuleCategoryRespAPPVO tab = tabList.get(i);
                    LogUtils.d("MainActivity", "Tab[" + i + "]: " + tab.getName() + ", ID: " + tab.getId());
                }
                
                // 加载完成后，检查并过滤没有内容的tab
                filterEmptyTabs();
            }
            
            @Override
            public void onError(String error) {
                LogUtils.e("MainActivity", "Tab列表加载失败: " + error);
            }
        });
    }

    // 所有tab检查完成后执行的回调
    private Runnable checkFilterComplete;
    
    /**
     * 过滤掉没有二级分类或没有模板内容的tab
     */
    private void filterEmptyTabs() {
        // Each tab gets one sub-category request and, if it has sub-categories, one module
        // request. Each of the four end paths (no sub-categories, modules loaded, either request
        // failing) adds one to checkedCount and runs checkFilterComplete, which proceeds only when
        // the count reaches the number of tabs. validTabs fills in the order the answers arrive,
        // not in tab order.
        LogUtils.d("MainActivity", "开始自动过滤空tab");
        
        // 异步检查每个tab下是否有二级分类及模板内容
        List<SzkjModuleCategoryRespAPPVO> validTabs = new ArrayList<>();
        // A one-element array, because Java lambdas and anonymous classes can only capture
        // effectively final locals, yet the callbacks must increment a shared count.
        int[] checkedCount = {0}; // 已检查的tab数量
        int totalTabs = tabList.size();
        
        // Returning here skips updateTabDisplay, so with no tabs the menu stays as initView left
        // it.
        if (totalTabs == 0) {
            LogUtils.w("MainActivity", "Tab列表为空，无需过滤");
            return;
        }
        
        for (int i = 0; i < totalTabs; i++) {
            final int index = i;
            SzkjModuleCategoryRespAPPVO tab = tabList.get(index);
            // tabId and tabName are captured by the nested callbacks for the module request and
            // the log lines.
            Long tabId = tab.getId();
            String tabName = tab.getName();
            
            LogUtils.d("MainActivity", "检查Tab[" + index + "]: " + tabName + " (ID: " + tabId + ")");
            
            // 检查当前tab下是否有二级分类
            categoryDataManager.getCategoryList(tabId, new CategoryDataManager.CategoryListCallback() {
                @Override
                public void onSuccess(List<SzkjModuleCategoryRespAPPVO> categoryList) {
                    LogUtils.d("MainActivity", "Tab[" + tabName + "] 二级分类数量: " + categoryList.size());
                    
                    // A tab without sub-categories is dropped without a module request.
                    if (categoryList.isEmpty()) {
                        // 没有二级分类，跳过该tab
                        LogUtils.d("MainActivity", "Tab[" + tabName + "] 没有二级分类，将被过滤");
                        checkedCount[0]++;
                        // checkFilterComplete is assigned only at the end of filterEmptyTabs,
                        // after all requests have started, so this call relies on the answer
                        // arriving after that method has returned.
                        checkFilterComplete.run(); // 检查是否所有tab都处理完成
                        return;
                    }
                    
                    // 检查第一个二级分类的模板列表
                    SzkjModuleCategoryRespAPPVO firstCategory = categoryList.get(0);
                    // Only the first sub-category decides whether the tab is kept; later
                    // sub-categories are not queried.
                    Long firstCategoryId = firstCategory.getId();
                    String categoryName = firstCategory.getName();
                    
                    LogUtils.d("MainActivity", "检查Tab[" + tabName + "] 下的分类[" + categoryName + "] (ID: " + firstCategoryId + ")");
                    
                    // 检查二级分类下是否有模板内容
                    categoryDataManager.getModuleList(tabId, firstCategoryId, 1, 1000, new CategoryDataManager.ModuleListCallback() {
                        @Override
                        public void onSuccess(List<SzkjModuleRespAPPVO> moduleList) {
                            LogUtils.d("MainActivity", "Tab[" + tabName + "] 分类[" + categoryName + "] 模板数量: " + moduleList.size());
                            
                            // An empty module list drops the tab; any non-empty list keeps it.
                            if (moduleList.isEmpty()) {
                                // 该tab没有模板内容，跳过该tab
                                LogUtils.d("MainActivity", "Tab[" + tabName + "] 没有模板内容，将被过滤");
                            } else {
                                // 有模板内容，保留该tab
                                validTabs.add(tab);
                                LogUtils.d("MainActivity", "Tab[" + tabName + "] 有模板内容，保留该tab");
                            }
                            
                            // The count is raised after the add, so the call that completes the
                            // check already sees this tab in validTabs.
                            checkedCount[0]++;
                            checkFilterComplete.run(); // 检查是否所有tab都处理完成
                        }
                        
                        @Override
                        public void onError(String error) {
                            LogUtils.e("MainActivity", "Tab[" + tabName + "] 获取模板列表失败: " + error);
                            // 获取失败时也计入已检查数量
                            checkedCount[0]++;
                            // A failed module request drops the tab, the same as an empty result.
                            checkFilterComplete.run(); // 检查是否所有tab都处理完成
                        }
                    });
                }
                
                @Override
                public void onError(String error) {
                    LogUtils.e("MainActivity", "Tab[" + tabName + "] 获取二级分类失败: " + error);
                    // 获取失败时也计入已检查数量
                    checkedCount[0]++;
                    // A failed sub-category request also drops the tab, but it still counts, so
                    // completion is still reached.
                    checkFilterComplete.run(); // 检查是否所有tab都处理完成
                }
            });
        }
        
        // 设置完成检查逻辑
        checkFilterComplete = () -> onCategoriesFiltered(checkedCount, totalTabs, validTabs);
    }
    
    /**
     * 所有二级分类检查完成后的处理方法
     */
    private void onCategoriesFiltered(int[] checkedCount, int totalTabs, List<SzkjModuleCategoryRespAPPVO> validTabs) {
        // Runs after every tab result. With three tabs, the first two calls return here, and only
        // the third call, with checkedCount at 3, goes on.
        if (checkedCount[0] < totalTabs) {
            return; // 还没全部检查完成
        }
            
            LogUtils.d("MainActivity", "Tab过滤完成");
            LogUtils.d("MainActivity", "原始前3个tab数量: " + totalTabs);
            LogUtils.d("MainActivity", "有效前3个tab数量: " + validTabs.size());
            
            // 按照tabList的原始顺序排列validTabs
            List<SzkjModuleCategoryRespAPPVO> sortedValidTabs = new ArrayList<>();
            // Rebuilds tab order from tabList by id, because validTabs is in arrival order. For
            // tabList [A, B, C] with answers arriving as C and then A, sortedValidTabs becomes [A,
            // C].
            for (SzkjModuleCategoryRespAPPVO tab : tabList) {
                for (SzkjModuleCategoryRespAPPVO validTab : validTabs) {
                    if (tab.getId().equals(validTab.getId())) {
                        sortedValidTabs.add(validTab);
                        break;
                    }
                }
            }
            
            // 记录按顺序排列后的tab信息
            for (int i = 0; i < sortedValidTabs.size(); i++) {
                SzkjModuleCategoryRespAPPVO tab = sortedValidTabs.get(i);
                LogUtils.d("MainActivity", "有效Tab[" + i + "]: " + tab.getName() + ", ID: " + tab.getId());
            }
            
            // 列出被过滤的tab（使用原始tabList作为参考）
            List<String> filteredTabNames = new ArrayList<>();
            // Collects the names of tabs in tabList that have no matching id in sortedValidTabs;
            // they are used only in the log line.
            for (SzkjModuleCategoryRespAPPVO originalTab : tabList) {
                boolean isFiltered = true;
                for (SzkjModuleCategoryRespAPPVO sortedTab : sortedValidTabs) {
                    if (originalTab.getId().equals(sortedTab.getId())) {
                        isFiltered = false;
                        break;
                    }
                }
                if (isFiltered) {
                    filteredTabNames.add(originalTab.getName());
                }
            }
            
            if (!filteredTabNames.isEmpty()) {
                LogUtils.d("MainActivity", "被过滤的tab: " + String.join(", ", filteredTabNames));
            } else {
                LogUtils.d("MainActivity", "所有tab都有内容，无需过滤");
            }
            
            // 更新tab显示（使用排序后的validTabs）
            updateTabDisplay(sortedValidTabs);
    }
    
    /**
     * 更新底部导航栏中的Tab显示
     * 动态控制tab的显示/隐藏逻辑：
     * 1. 前3个tab：根据是否有内容决定是否显示（没有内容必须隐藏）
     * 2. 其余tab：作品和我的，必须一直显示
     * 
     * @param validTabs 按照tabList顺序排列的有效tab列表
     */
    private void updateTabDisplay(List<SzkjModuleCategoryRespAPPVO> validTabs) {
        // Positions 0 to 2 are matched against originalTabList, not against the filtered list, so
        // a dropped middle tab leaves a gap instead of shifting later tabs down. For
        // originalTabList [A, B, C] and validTabs [A, C], items 0 and 2 stay visible with A's and
        // C's names, item 1 is hidden, and every item from index 3 up is made visible.
        LogUtils.d("MainActivity", "=== 更新Tab显示 ===");
        
        // 更新tabList为过滤后的列表
        tabList.clear();
        // From here on tabList holds only the kept tabs; originalTabList is left unchanged.
        tabList.addAll(validTabs);
        
        Menu menu = binding.bottomNavigation.getMenu();
        
        // 检查tab数量
        int validFirst3Count = validTabs.size();
        
        LogUtils.d("MainActivity", "更新底部导航栏，前3个tab有效数量: " + validFirst3Count);
        
        // 逐个设置tab的显示状态和标题
        for (int i = 0; i < menu.size(); i++) {
            // Items from index 3 up take the else branch and are always shown.
            boolean isVisible = true;
            
            // A position is shown when the original tab at that position survived, since the
            // fragments stay bound to originalTabList's positions (getTabIdByIndex).
            if (i < 3) {
                // 前3个tab：视频、图片、更多玩法
                // 根据tabList的实际内容来决定显示状态，没有内容的tab必须隐藏
                isVisible = (i < originalTabList.size() && validTabs.contains(originalTabList.get(i)));
                LogUtils.d("MainActivity", "Tab[" + i + "] (前3个) 显示状态: " + isVisible + " (根据内容控制)");

                if (isVisible) {
                    // A null or empty name leaves the item's existing title in place.
                    String tabName = originalTabList.get(i).getName();
                    if (tabName != null && !tabName.isEmpty()) {
                        menu.getItem(i).setTitle(tabName);
                        LogUtils.d("MainActivity", "设置Tab[" + i + "]标题为: " + tabName);
                    }
                }
            } else {
                isVisible = true;
                LogUtils.d("MainActivity", "Tab[" + i + "] (后2个) 显示状态: " + isVisible + " (必须显示)");
            }
            
            // Visibility is set for every item on each call, replacing what initView set.
            menu.getItem(i).setVisible(isVisible);
        }
        
        // 如果当前选中的tab被隐藏，需要切换到其他可用的tab
        if (currentFragment == videoFragment && menu.getItem(0).isVisible()) {
            // 当前是视频tab，如果第一个tab存在则保持
            LogUtils.d("MainActivity", "视频tab仍然可用，保持当前状态");
        } else if (currentFragment == photoFragment && menu.getItem(1).isVisible()) {
            // 当前是图片tab，如果第二个tab存在则保持
            LogUtils.d("MainActivity", "图片tab仍然可用，保持当前状态");
        } else if (currentFragment == playFragment && menu.getItem(2).isVisible()) {
            // 当前是玩法tab，如果第三个tab存在则保持
            LogUtils.d("MainActivity", "玩法tab仍然可用，保持当前状态");
        } else if (currentFragment == workFragment || currentFragment == mineFragment) {
            // 当前是作品或我的tab，这些是必须显示的，保持当前状态
            LogUtils.d("MainActivity", "作品/我的tab必须显示，保持当前状态");
        } else {
            // 当前tab被过滤或不可用，切换到第一个可用的tab
            LogUtils.d("MainActivity", "当前tab被过滤，切换到第一个可用tab");
            // The fallback order is video, then photo, then play, then work, and the first visible
            // position wins. The fragment is switched directly rather than through
            // handleNavigationItem, so the checked menu item is set by hand to match.
            if (menu.getItem(0).isVisible()) {
                // Video is position 0. This switch also triggers the interstitial check in
                // switchFragmentWithTabId.
                switchFragmentWithTabId(videoFragment, 0);
                menu.getItem(0).setChecked(true);
            } else if (menu.getItem(1).isVisible()) {
                switchFragmentWithTabId(photoFragment, 1);
                menu.getItem(1).setChecked(true);
            } else if (menu.getItem(2).isVisible()) {
                // No tab id is pushed for play, so it uses plain switchFragment.
                switchFragment(playFragment);
                menu.getItem(2).setChecked(true);
            } else {
                // 前3个tab都没有内容，切换到作品tab（必须显示的tab）
                LogUtils.d("MainActivity", "前3个tab都被过滤，切换到作品tab");
                switchFragment(workFragment);
                // The work item is found by its id rather than by its position.
                menu.findItem(R.id.navigation_work).setChecked(true);
            }
        }
        
        LogUtils.d("MainActivity", "Tab显示更新完成");
    }
    
    /**
     * 根据tab下标获取对应的tabId
     * @param index tab下标
     * @return 对应的tabId，如果下标无效则返回null
     */
    private Long getTabIdByIndex(int index) {
        // An index at or past the list size gives null, which is every index if the tab list never
        // loaded; callers pass only 0, 1 or 2.
        if (index < originalTabList.size()) {
            return originalTabList.get(index).getId();
        }
        return null;
    }
    
    /**
     * 根据当前Fragment获取对应的tabId
     * @param fragment 当前显示的Fragment
     * @return 对应的tabId，如果无法确定则返回null
     */
    private Long getTabIdByFragment(Fragment fragment) {
        // Maps each fragment to its fixed menu position; workFragment, mineFragment and any other
        // fragment give null.
        if (fragment == videoFragment) {
            return getTabIdByIndex(0); // 视频tab
        } else if (fragment == photoFragment) {
            return getTabIdByIndex(1); // 图片tab
        } else if (fragment == playFragment) {
            return getTabIdByIndex(2); // 玩法tab
        }
        return null;
    }
    
    /**
     * 初始化Fragment
     */
    private void initFragments() {
        // 创建Fragment实例
        videoFragment = new VideoBFragment();
        // Each fragment is created once per activity instance and kept in a field; the switch
        // methods compare these references with currentFragment.
        photoFragment = new PhotoBFragment();
        playFragment = new PlayFragment();
        workFragment = new WorkFragment();
        mineFragment = new MineFragment(); // 创建 MineFragment 实例
        
        // 设置 MineFragment 的权限回调
        mineFragment.setOnPhotoActionListener(new MineFragment.OnPhotoActionListener() {
            @Override
            public void onTakePhoto() {
                // MineFragment hands camera, gallery and permission work back to this activity, so
                // the results come back through this activity's onActivityResult.
                handleTakePhoto();
            }
            
            @Override
            public void onPickImage() {
                handlePickImage();
            }
            
            @Override
            public void onRequestCameraPermission() {
                requestCameraPermission();
            }
            
            @Override
            public void onRequestStoragePermission() {
                requestStoragePermission();
            }
        });
        
        // 添加Fragment到容器
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All five fragments are added in one transaction, so they exist from the start and later
        // switches only change which one is visible.
        transaction.add(R.id.nav_host_fragment, videoFragment, "video");
        transaction.add(R.id.nav_host_fragment, photoFragment, "photo");
        transaction.add(R.id.nav_host_fragment, playFragment, "play");
        transaction.add(R.id.nav_host_fragment, workFragment, "work");
        transaction.add(R.id.nav_host_fragment, mineFragment, "mine");
        
        // 初始隐藏所有Fragment，除了视频
        transaction.hide(photoFragment);
        // Only videoFragment stays visible, which matches currentFragment as set below.
        transaction.hide(playFragment);
        transaction.hide(workFragment);
        transaction.hide(mineFragment);
        
        // commit schedules the transaction rather than running it at once.
        transaction.commit();

        // 设置默认显示视频Fragment
        currentFragment = videoFragment;
    }
    
    /**
     * Fragment切换
     */
    private void switchFragment(Fragment targetFragment) {
        // Selecting the already-current fragment does nothing and shows no interstitial; otherwise
        // the ad check runs before the swap.
        if (currentFragment != targetFragment) {
            // 显示插屏广告
            showInterstitialAdOnTabSwitch();
            
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // hide and show keep both fragments attached. currentFragment is updated before
            // commit, so the next call compares against the target.
            transaction.hide(currentFragment);
            transaction.show(targetFragment);
            currentFragment = targetFragment;
            
            transaction.commit();
        }
    }

    
    /**
     * 处理底部导航栏点击
     */
    private boolean handleNavigationItem(@NonNull MenuItem item) {
        // Returning true lets the navigation view mark the item as selected; an unknown id returns
        // false and leaves the selection as it was.
        int itemId = item.getItemId();
        
        if (itemId == R.id.navigation_video) {
            // Video and photo need their tab id pushed on each switch, so they use
            // switchFragmentWithTabId; the other three use plain switchFragment.
            switchFragmentWithTabId(videoFragment, 0);
            // 友盟：Tab 点击（视频）
            UmengEventTracker.INSTANCE.trackTabClick(MainActivity.this, "视频");
            return true;
        } else if (itemId == R.id.navigation_photo) {
            switchFragmentWithTabId(photoFragment, 1);
            // 友盟：Tab 点击（图片）
            UmengEventTracker.INSTANCE.trackTabClick(MainActivity.this, "图片");
            return true;
        } else if (itemId == R.id.navigation_play) {
            switchFragment(playFragment);
            // 友盟：Tab 点击（更多玩法）
            UmengEventTracker.INSTANCE.trackTabClick(MainActivity.this, "更多玩法");
            return true;
        } else if (itemId == R.id.navigation_work) {
            switchFragment(workFragment);
            // 友盟：Tab 点击（作品集）
            UmengEventTracker.INSTANCE.trackTabClick(MainActivity.this, "作品集");
            return true;
        } else if (itemId == R.id.navigation_mine) {
            switchFragment(mineFragment);
            // 友盟：Tab 点击（我的）
            UmengEventTracker.INSTANCE.trackTabClick(MainActivity.this, "我的");
            return true;
        }
        return false;
    }
    
    /**
     * 带tabId的Fragment切换方法
     */
    private void switchFragmentWithTabId(Fragment targetFragment, int tabIndex) {
        // Does the same swap and ad check as switchFragment. After the commit, the target's tab id
        // is looked up from originalTabList through getTabIdByFragment and pushed into the video
        // or photo fragment. Re-selecting the current fragment pushes nothing.
        if (currentFragment != targetFragment) {
            // 显示插屏广告
            showInterstitialAdOnTabSwitch();
            
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(currentFragment);
            transaction.show(targetFragment);
            currentFragment = targetFragment;
            
            transaction.commit();
            
            // 根据Fragment类型设置tabId
            Long tabId = getTabIdByFragment(targetFragment);
            // Null when the tab list has not loaded or has fewer entries than the position; the
            // fragment's setTabId is then not called.
            if (tabId != null) {
                LogUtils.d("MainActivity", "切换到Fragment: " + targetFragment.getClass().getSimpleName() + ", tabId: " + tabId);
                if (targetFragment instanceof VideoBFragment) {
                    ((VideoBFragment) targetFragment).setTabId(tabId);
                } else if (targetFragment instanceof PhotoBFragment) {
                    ((PhotoBFragment) targetFragment).setTabId(tabId);
                }
            } else {
                LogUtils.w("MainActivity", "无法获取Fragment对应的tabId: " + targetFragment.getClass().getSimpleName());
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, which is the main thread when called
     * from onCreate; runUpdateCheck checks the activity state again after the 300 ms.
     */
    private void update() {
        // 延迟300ms执行更新检查
        new Handler().postDelayed(this::runUpdateCheck, 300);
    }


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initUpdateChecker must run before update, so that appUpdateManager is already set when
        // the delayed check fires.
        super.onCreate(savedInstanceState);
        
        // 初始化Token过期管理器
        initTokenExpirationManager();
        
        // 只在第一次进入时检查并请求定位权限
        checkAndRequestLocationPermission();

        // 检查应用更新
        initUpdateChecker();
        update();
    }
    
    /**
     * 只在第一次进入时检查并请求定位权限
     */
    private void checkAndRequestLocationPermission() {
        // 检查是否已经请求过定位权限
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        // Once the flag is saved as true, later launches skip the request, unless the permission
        // is already held, in which case nothing is asked anyway.
        boolean hasRequestedLocation = sp.getBoolean("has_requested_location_permission", false);
        
        // 检查当前是否已有定位权限
        boolean hasPermission = permissionManager.hasLocationPermission(this);
        LogUtils.d("MainActivity", "位置权限检查: hasPermission=" + hasPermission + ", hasRequested=" + hasRequestedLocation);
        
        // 如果已经有权限，直接返回
        if (hasPermission) {
            LogUtils.d("MainActivity", "已有位置权限，无需申请");
            return;
        }
        
        // 如果已经请求过且没有权限，不再重复请求
        if (hasRequestedLocation) {
            LogUtils.d("MainActivity", "已申请过位置权限，不再重复申请");
            return;
        }
        
        // 延迟500ms后申请定位权限
        new Handler(Looper.getMainLooper()).postDelayed(() -> requestLocationPermissionWith(sp), 500);
    }
    
    @Override
    public void onResume() {
        // Runs on every return to this screen. The button state and memory check run each time,
        // the points refresh runs only when more than 1000 ms have passed since the last one, and
        // the token check runs when the manager exists.
        super.onResume();
        // 每次回到主界面时检查并显示获取积分按钮
        checkAndShowGetPointsButton();
        
        // 每次回到主界面时刷新积分显示（添加防抖机制）
        long currentTime = System.currentTimeMillis();
        // For example, with resumes at 10000 ms and 10800 ms, the first refreshes and stores
        // 10000. The second sees a gap of 800 ms, which is not above 1000, and skips the refresh.
        if (currentTime - lastPointsRefreshTime > POINTS_REFRESH_INTERVAL) {
            LogUtils.d("MainActivity", "onResume - 刷新积分显示");
            lastPointsRefreshTime = currentTime;
            
            // 延迟500ms执行积分刷新
            new Handler(Looper.getMainLooper()).postDelayed(this::refreshPointsDisplay, 500);
        }
        
        // 内存使用监控
        MemoryOptimizer.monitorMemory(this);
        
        // 检查Token有效性
        if (tokenRefreshManager != null) {
            // The manager is null only before initTokenExpirationManager has run in onCreate.
            tokenRefreshManager.checkTokenValidityImmediately();
        }
    }
    
        
        /**
     * 初始化Token过期管理器
     */
    private void initTokenExpirationManager() {
        // Both fields come from TokenRefreshManager.getInstance with this activity; the monitoring
        // started here is stopped in onDestroy.
        tokenExpirationManager = TokenRefreshManager.getInstance(this);
        tokenExpirationManager.startMonitoring();
        
        // 初始化Token刷新管理器并立即检查Token状态
        tokenRefreshManager = TokenRefreshManager.getInstance(this);
        tokenRefreshManager.checkTokenValidityImmediately();
        
        // 添加调试信息
        debugTokenStatus();
    }
    
    @Override
    public void onDestroy() {
        // Stops the monitoring started in initTokenExpirationManager.
        super.onDestroy();
        // 停止Token过期监控
        if (tokenExpirationManager != null) {
            tokenExpirationManager.stopMonitoring();
        }
    }
    
    /**
     * 处理拍照
     */
    private void handleTakePhoto() {
        // Without camera permission, the permission is requested and this method returns; the
        // permission callback calls it again after a full grant.
        if (!permissionManager.hasCameraPermission(this)) {
            requestCameraPermission();
            return;
        }
        
        try {
            // 创建临时文件
            currentPhotoFile = permissionManager.createImageFile(this);
            
            // 打开相机
            android.content.Intent intent = permissionManager.openCamera(this, currentPhotoFile);
            if (intent != null) {
                // Request code 2001 is matched in onActivityResult, which reads currentPhotoFile
                // rather than the returned intent.
                startActivityForResult(intent, 2001);
            } else {
                ToastUtil.show(this, "无法打开相机");
            }
        } catch (Exception e) {
            LogUtils.e("MainActivity", "拍照失败: " + e.getMessage());
            ToastUtil.show(this, "拍照失败: " + e.getMessage());
        }
    }
    
    /**
     * 处理选择图片
     */
    private void handlePickImage() {
        // Follows the same pattern as handleTakePhoto, using the storage permission; a denial is
        // handled silently.
        if (!permissionManager.hasStoragePermission(this)) {
            requestStoragePermission();
            return;
        }
        
        try {
            // 打开相册
            android.content.Intent intent = permissionManager.openGallery(this);
            // Request code 2002 is matched in onActivityResult, which takes the image from the
            // data URI of the returned intent.
            startActivityForResult(intent, 2002);
        } catch (Exception e) {
            LogUtils.e("MainActivity", "打开相册失败: " + e.getMessage());
            ToastUtil.show(this, "打开相册失败: " + e.getMessage());
        }
    }
    
    /**
     * 申请相机权限
     */
    private void requestCameraPermission() {
        permissionManager.requestCameraPermission(this, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant, with all false, does nothing; only a full grant retries the
                // photo.
                if (all) {
                    ToastUtil.show(MainActivity.this, "相机权限已获取");
                    handleTakePhoto();
                }
            }
            
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                ToastUtil.show(MainActivity.this, "需要相机权限才能拍照");
            }
        });
    }
    
    /**
     * 申请存储权限
     */
    private void requestStoragePermission() {
        permissionManager.requestStoragePermission(this, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    ToastUtil.show(MainActivity.this, "存储权限已获取");
                    handlePickImage();
                }
            }
            
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // 静默处理，不显示 Toast
            }
        });
    }
    
    /**
     * 申请定位权限
     */
    private void requestLocationPermissionWith(SharedPreferencesManager sp) {
        // 检查Activity状态
        if (isFinishing() || isDestroyed()) {
            // The request is posted with a 500 ms delay, so the activity may already be closing;
            // in that case it stops here without saving the flag.
            return;
        }
        
        // The flag is saved before the dialog opens, so the request is not repeated on later
        // launches whatever the user answers; the callbacks only log.
        LogUtils.d("MainActivity", "开始申请位置权限");
        
        // 立即标记已申请，防止重复申请
        sp.saveBoolean("has_requested_location_permission", true);
        
        // 使用动态申请的方式申请定位权限
        permissionManager.requestLocationPermission(this, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                LogUtils.d("MainActivity", "位置权限获取成功");
            }
            
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                LogUtils.w("MainActivity", "位置权限被拒绝: never=" + never);
            }
        });
    }
    
    /**
     * 处理拍照和选择图片的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable android.content.Intent data) {
        // Only RESULT_OK is handled; a cancelled camera or gallery shows nothing and leaves
        // MineFragment untouched.
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001) {
                // 拍照结果处理
                if (currentPhotoFile != null && currentPhotoFile.exists()) {
                    // The camera writes to the file created in handleTakePhoto, so a missing file
                    // counts as a failure even with RESULT_OK.
                    LogUtils.d("MainActivity", "拍照成功，文件路径: " + currentPhotoFile.getAbsolutePath());
                    
                    // 通知 MineFragment 处理拍照结果
                    mineFragment.handleTakePhotoResult(currentPhotoFile);
                } else {
                    ToastUtil.show(this, "拍照失败");
                }
            } else if (requestCode == 2002) {
                // 选择图片结果处理
                if (data != null && data.getData() != null) {
                    // Both the intent and its data URI must be present; otherwise a failure toast
                    // is shown.
                    android.net.Uri imageUri = data.getData();
                    LogUtils.d("MainActivity", "选择图片成功，URI: " + imageUri.toString());
                    
                    // 通知 MineFragment 处理图片选择结果
                    mineFragment.handlePickImageResult(imageUri);
                } else {
                    ToastUtil.show(this, "选择图片失败");
                }
            }
        }
    }
    
    /**
     * 初始化获取积分按钮
     */
    private void initGetPointsButton() {
        // 检查并显示获取积分按钮
        checkAndShowGetPointsButton();
        
        // 设置获取积分按钮点击监听
        binding.btnGetPoints.setOnClickListener(v -> handleGetPointsClick());
    }
    
    /**
     * 检查并显示获取积分按钮
     */
    void checkAndShowGetPointsButton() {
        // 当viewType为0（审核模式）时，禁用激励视频功能，不显示获取积分按钮
        if (PayPopManager.getInstance().getViewType() == 0) {
            // Three checks run in order to decide the button: viewType 0 hides it, an active
            // member hides it, and otherwise it shows only while RewardedVideoCountManager still
            // allows a view. The method is package-private because PayPopRefreshListener and
            // RewardedVideoCallback call it.
            LogUtils.d("MainActivity", "审核模式（viewType=0），禁用激励视频，隐藏获取积分按钮");
            binding.btnGetPoints.setVisibility(View.GONE);
            binding.tvGetPoints.setVisibility(View.GONE);
            return;
        }
        
        boolean isActiveMember = UserInfoManager.Companion.getInstance().isActiveMember();
        
        if (isActiveMember) {
            // 会员用户，不显示获取积分按钮
            binding.btnGetPoints.setVisibility(View.GONE);
            binding.tvGetPoints.setVisibility(View.GONE);
            return;
        }
        
        // 检查激励视频剩余次数
        boolean canWatchVideo = RewardedVideoCountManager.INSTANCE.canWatchVideo();
        
        if (canWatchVideo) {
            // 非会员用户且还有剩余次数，显示获取积分按钮
            binding.btnGetPoints.setVisibility(View.VISIBLE);
            binding.tvGetPoints.setVisibility(View.VISIBLE);
        } else {
            // 激励视频次数已用完，隐藏获取积分按钮
            binding.btnGetPoints.setVisibility(View.GONE);
            binding.tvGetPoints.setVisibility(View.GONE);
        }
    }
    
    /**
     * 处理获取积分按钮点击事件
     */
    private void handleGetPointsClick() {
        // The click is tracked before any check, so blocked clicks are recorded too. The checks
        // then run in order (viewType 0, empty placement id, no views left), and each one stops
        // with a toast.
        LogUtils.d("MainActivity", "用户点击获取积分按钮");
        UmengEventTracker.INSTANCE.trackVideoClick(this, "ad_point");
        
        // 当viewType为0（审核模式）时，禁用激励视频功能
        if (PayPopManager.getInstance().getViewType() == 0) {
            LogUtils.d("MainActivity", "审核模式（viewType=0），禁用激励视频");
            ToastUtil.show(this, "审核模式下暂不可用");
            return;
        }
        
        String placementId = AdPlacementIds.INSTANCE.getRewardedVideo();
        if (placementId.isEmpty()) {
            LogUtils.w("MainActivity", "激励视频广告位ID为空，无法展示广告");
            ToastUtil.show(this, "广告暂不可用");
            return;
        }
        
        // 检查激励视频剩余次数
        if (!RewardedVideoCountManager.INSTANCE.canWatchVideo()) {
            // The button can still be visible after the count has run out, because consumeCount
            // lowers it after the last check; it is hidden here as well.
            ToastUtil.show(this, "今日观看次数已用完");
            binding.btnGetPoints.setVisibility(View.GONE);
            binding.tvGetPoints.setVisibility(View.GONE);
            return;
        }
        
        // 显示无文字加载进度条
        LoadingDialogUtils.showWithoutText(this);
        
        // The loading dialog shown just above is dismissed by RewardedVideoCallback when the ad
        // loads, when loading fails and when the ad closes.
        LogUtils.d("MainActivity", "开始加载激励视频广告");
        
        // 加载激励视频广告
        TakuAdManager.INSTANCE.loadRewardedVideoAd(this, placementId, new RewardedVideoCallback(this, placementId));
    }
    

    
    /**
     * 刷新积分显示
     * 当用户完成任务或观看激励视频后调用
     */
    void refreshPointsDisplay() {
        // Package-private so that RewardedVideoCallback can call it for its delayed refreshes. The
        // callback refreshes the points in the photo and video fragments whether the user info
        // request succeeds or fails.
        LogUtils.d("MainActivity", "刷新积分显示");
        
        // 刷新用户信息，更新积分
        UserInfoManager.Companion.getInstance().refreshUserInfo(new UserInfoRefreshCallback(this));
    }
    
    /**
     * 信息上报
     * @param type 信息上报类型
     * @param info 上报信息
     */
    void reportInfo(int type, String info) {
        // RewardedVideoCallback.onRewarded calls this with type 3 and "points"; a new
        // PublicRepository is created for each call.
        LogUtils.d("MainActivity", "信息上报: type=" + type + ", param=" + info);
        
        // 调用PublicRepository进行信息上报
        PublicRepository publicRepository = new PublicRepository();
        // On error, InfoReportListener refreshes the pay-pop data and may hide the points button.
        publicRepository.infoReport(type, info, new InfoReportListener(this));
    }
    
    /**
     * 调试Token状态
     */
    private void debugTokenStatus() {
        // Only the presence and length of the tokens are logged, never their text.
        String accessToken = TokenManager.getUserAccessToken();
        String refreshToken = TokenManager.getUserRefreshToken();
        
        LogUtils.d("MainActivity", "=== Token状态调试 ===");
        LogUtils.d("MainActivity", "AccessToken: " + (accessToken != null && !accessToken.isEmpty() ? "存在" : "不存在"));
        LogUtils.d("MainActivity", "RefreshToken: " + (refreshToken != null && !refreshToken.isEmpty() ? "存在" : "不存在"));
        
        if (accessToken != null && !accessToken.isEmpty()) {
            LogUtils.d("MainActivity", "AccessToken长度: " + accessToken.length());
        }
        
        LogUtils.d("MainActivity", "==================");
    }
    
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 10000 ms records the time and
        // shows the toast. A press at 11500 ms comes 1500 ms later and exits, while a press at
        // 12500 ms would come 2500 ms later and start over with the toast.
        long currentTime = System.currentTimeMillis();
        if (currentTime - firstBackPressTime > BACK_PRESS_INTERVAL) {
            // 第一次按返回键，显示提示
            firstBackPressTime = currentTime;
            ToastUtil.show(this, getString(R.string.press_again_to_exit));
        } else {
            // 2秒内按了第二次返回键，退出应用
            super.onBackPressed();
            finish();
        }
    }
    
    /**
     * 刷新 payPopList 数据并检查激励视频剩余次数
     */
    void refreshPayPopDataAndCheckCount() {
        // Package-private because RewardedVideoCallback.onRewarded and InfoReportListener.onError
        // call it; PayPopRefreshListener saves the result and updates the points button.
        LogUtils.d("MainActivity", "开始刷新 payPopList 数据");
        
        // 创建 PublicRepository 实例并调用 getPayPopList 方法
        PublicRepository publicRepository = new PublicRepository();
        publicRepository.getPayPopList(new PayPopRefreshListener(this));
    }

    /**
     * Tab切换时显示插屏广告
     */
    private void showInterstitialAdOnTabSwitch() {
        // 检查用户会员状态，会员用户不展示广告
        boolean isActiveMember = UserInfoManager.Companion.getInstance().isActiveMember();
        // Members see no interstitial. This check runs on every real fragment change made by
        // either switch method.
        if (isActiveMember) {
            LogUtils.d("MainActivity", "用户是会员，不展示tab切换的插屏广告");
            return;
        }
        
        // A null or empty placement id skips the ad.
        String placementId = AdPlacementIds.INSTANCE.getInterstitial();
        if (placementId == null || placementId.isEmpty()) {
            LogUtils.w("MainActivity", "插屏广告位ID为空，跳过展示");
            return;
        }
        
        // 检查广告是否准备就绪
        if (TakuAdManager.INSTANCE.isInterstitialAdReady()) {
            // A ready ad is shown at once. Otherwise a load starts and the ad is shown from
            // onAdLoaded, which can happen after the fragment switch has committed; a failed load
            // only logs.
            TakuAdManager.INSTANCE.showInterstitialAd(this, placementId);
        } else {
            // 尝试加载并展示插屏广告
            TakuAdManager.INSTANCE.loadInterstitialAd(placementId, new TakuAdManager.InterstitialAdCallback() {
                @Override
                public void onAdLoaded() {
                    LogUtils.d("MainActivity", "插屏广告加载成功，准备显示");
                    TakuAdManager.INSTANCE.showInterstitialAd(MainActivity.this, placementId);
                }
                
                @Override
                public void onAdFailed(String error) {
                    LogUtils.e("MainActivity", "插屏广告加载失败: " + error);
                }
                
                @Override
                public void onAdShow() {
                    LogUtils.d("MainActivity", "插屏广告展示");
                }
                
                @Override
                public void onAdClicked() {
                    LogUtils.d("MainActivity", "插屏广告被点击");
                }
                
                @Override
                public void onAdClosed() {
                    LogUtils.d("MainActivity", "插屏广告关闭");
                }
            });
        }
    }


    /**
     * 检查应用更新
     */
    private void initUpdateChecker() {
        // An available update opens the update dialog on this activity; "no update" and errors
        // only log.
        appUpdateManager = new AppUpdateManager(this);
        appUpdateManager.setOnUpdateListener(new AppUpdateManager.OnUpdateListener() {
            @Override
            public void onUpdateAvailable(com.norrarix.hyshow.model.UpdateInfo updateInfo) {
                LogUtils.d("MainActivity", "收到更新可用回调: " + updateInfo.toString());
                // 显示更新弹窗
                appUpdateManager.showUpdateDialog(updateInfo, MainActivity.this);
            }
            
            @Override
            public void onNoUpdate() {
                LogUtils.d("MainActivity", "No new version found.");
            }
            
            @Override
            public void onUpdateError(String error) {
                LogUtils.e("MainActivity", "Update check failed: " + error);
            }
        });
    }
    
    /**
     * 运行更新检查
     */
    private void runUpdateCheck() {
        // Checked after the 300 ms delay, because the activity can be finishing by then; in that
        // case the check is skipped.
        if (appUpdateManager != null && !isFinishing() && !isDestroyed()) {
            LogUtils.d("MainActivity", "开始检查应用更新");
            appUpdateManager.checkUpdate();
        } else {
            LogUtils.w("MainActivity", "Activity状态无效或更新管理器为空，跳过更新检查");
        }
    }

}
