/*
 * Binds a MineUserInfo and a MineFragmentV2.ActionHandler to the views of the fg_mine_new layout.
 * Setters and observable callbacks only OR bits into mDirtyFlags and ask for a rebind.
 * executeBindings later takes those bits under the lock, clears them, and updates only the views
 * whose inputs changed. Bits 1 to 64 stand for the seven ObservableFields read from the user info,
 * 128 for the handler, 256 for the user info object and 512 for a full refresh. Click listeners
 * are kept in fields across passes and get the current handler each time the handler or a full
 * refresh is pending.
 */
package com.caltezo.okex.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.MineUserInfo;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.MineFragmentV2;

public class FragmentMineBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id instead of by binding tag, each mapped to its slot in the
     * bindings array; the static block below fills it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Target of every cached click listener; replacing it sets dirty bit 128, which re-points the
     * listeners on the next pass.
     */
    @Nullable
    private MineFragmentV2.ActionHandler mHandler;
    /**
     * Source of the seven ObservableFields that drive texts, backgrounds and visibilities;
     * replacing it sets bit 256, so every field is read again and its registration is moved to the
     * new object.
     */
    @Nullable
    private MineUserInfo mUserInfo;
    /**
     * The five listener fields stay null until the first pass with a non-null handler, then the
     * same instances are reused and only their handler is swapped.
     */
    private ProfileClickListener mProfileClickListener;
    private SecurityClickListener mSecurityClickListener;
    private FeesClickListener mFeesClickListener;
    private LoginClickListener mLoginClickListener;
    private KycClickListener mKycClickListener;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces that with 512;
     * all reads and writes of this field happen inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout clFee;
    @NonNull
    public final ConstraintLayout clKycLevel;
    @NonNull
    public final ImageView ivUserIcon;
    @NonNull
    public final ImageView ivSettings;
    @NonNull
    private final LinearLayout mRoot;
    @NonNull
    public final RecyclerView rvMine;
    @NonNull
    public final TextView tvFeesAction;
    @NonNull
    public final TextView tvFeesLabel;
    @NonNull
    public final TextView tvFeesValue;
    @NonNull
    public final TextView tvKycLabel;
    @NonNull
    public final TextView tvKycValue;
    @NonNull
    public final TextView tvSecurityValue;
    @NonNull
    public final TextView tvLoginValue;

    static {
        // Slots 9 to 12 hold views without binding expressions; their ids are enough to find them,
        // so the constructor does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_user, 9);
        sViewsWithIds.put(R.id.cl_kyc_level, 10);
        sViewsWithIds.put(R.id.cl_fee, 11);
        sViewsWithIds.put(R.id.rv_mine, 12);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View view) {
        // The root must carry this layout's binding tag; any other tag, null included, throws
        // instead of binding a different view tree.
        if (!"layout/fg_mine_new_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMineBinding(android.databinding.DataBindingUtil.getDefaultComponent(), view);
    }

    public FragmentMineBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the number of observable slots, matching localFieldId 0 to 6 in onFieldChange.
        super(bindingComponent, root, 7);
        // Fills 13 slots: 0 is the root, 1 to 8 come from binding tags and 9 to 12 from
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.clFee = (ConstraintLayout) bindings[11];
        this.clKycLevel = (ConstraintLayout) bindings[10];
        this.ivUserIcon = (ImageView) bindings[9];
        this.ivSettings = (ImageView) bindings[1];
        // Tags on bound views only served the lookup above, so each one is cleared once its view
        // is stored.
        this.ivSettings.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.rvMine = (RecyclerView) bindings[12];
        this.tvFeesAction = (TextView) bindings[8];
        this.tvFeesAction.setTag(null);
        this.tvFeesLabel = (TextView) bindings[7];
        this.tvFeesLabel.setTag(null);
        this.tvFeesValue = (TextView) bindings[6];
        this.tvFeesValue.setTag(null);
        this.tvKycLabel = (TextView) bindings[5];
        this.tvKycLabel.setTag(null);
        this.tvKycValue = (TextView) bindings[4];
        this.tvKycValue.setTag(null);
        this.tvSecurityValue = (TextView) bindings[2];
        this.tvSecurityValue.setTag(null);
        this.tvLoginValue = (TextView) bindings[3];
        this.tvLoginValue.setTag(null);
        // setRootTag links the root view back to this binding; invalidateAll then schedules the
        // first full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the pending bits with 512 rather than ORing. Every mask tested in executeBindings
     * contains 512, so the next pass refreshes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 512L;
        }
        requestRebind();
    }

    /**
     * True from any setter, field change or invalidateAll until executeBindings has swapped the
     * flags out.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Dispatches by variable id: 28 goes to setHandler and 62 goes to setUserInfo. Any other id is
     * ignored and reported with false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (28 == variableId) {
            setHandler((MineFragmentV2.ActionHandler) variable);
        } else if (62 == variableId) {
            setUserInfo((MineUserInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the handler, sets bit 128 and notifies property 28 before the rebind. A null handler
     * leaves the locals in executeBindings null, so the click listeners are removed on that pass.
     */
    public void setHandler(@Nullable MineFragmentV2.ActionHandler handler) {
        this.mHandler = handler;
        synchronized (this) {
            this.mDirtyFlags |= 128L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    /**
     * Only stores the object and sets bit 256; its ObservableFields are read, and registered
     * against, later in executeBindings.
     */
    public void setUserInfo(@Nullable MineUserInfo userInfo) {
        this.mUserInfo = userInfo;
        synchronized (this) {
            this.mDirtyFlags |= 256L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    /**
     * Called for a registered observable. localFieldId is the slot passed to updateRegistration: 0
     * showFees, 1 feesStr, 2 loginName, 3 kycLevel, 4 feesLevel, 5 login and 6 kycStr, which map
     * to dirty bits 1, 2, 4, 8, 16, 32 and 64.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean localFieldHasChanged = false;
        switch (localFieldId) {
            case 0 :
                localFieldHasChanged = onChangeShowFees((ObservableField<Boolean>) object, fieldId);
                break;
            case 1 :
                localFieldHasChanged = onChangeFeesStr((ObservableField<String>) object, fieldId);
                break;
            case 2 :
                localFieldHasChanged = onChangeLoginName((ObservableField<String>) object, fieldId);
                break;
            case 3 :
                localFieldHasChanged = onChangeKycLevel((ObservableField<Integer>) object, fieldId);
                break;
            case 4 :
                localFieldHasChanged = onChangeFeesLevel((ObservableField<Integer>) object, fieldId);
                break;
            case 5 :
                localFieldHasChanged = onChangeLogin((ObservableField<Boolean>) object, fieldId);
                break;
            case 6 :
                localFieldHasChanged = onChangeKycStr((ObservableField<String>) object, fieldId);
                break;
        }
        return localFieldHasChanged;
    }

    /**
     * An ObservableField reports a new value with field id 0. Any other id leaves the flags
     * unchanged and returns false. The six methods below follow the same pattern, each with its
     * own bit.
     */
    private boolean onChangeShowFees(ObservableField<Boolean> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFeesStr(ObservableField<String> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoginName(ObservableField<String> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeKycLevel(ObservableField<Integer> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFeesLevel(ObservableField<Integer> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLogin(ObservableField<Boolean> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeKycStr(ObservableField<String> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    /**
     * First computes values for the pending bits, then applies them to views. Each mask is the OR
     * of the bits of its inputs plus 512; for example 770 is 2 + 256 + 512 for the fees text.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock. A change that arrives while views are
        // being updated therefore sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        boolean showFees = false;
        String kycStrGet = null;
        String feesStrGet = null;
        String loginNameGet = null;
        Drawable tvKycValueDrawable = null;
        MineFragmentV2.ActionHandler handler = this.mHandler;
        MineUserInfo userInfo = this.mUserInfo;
        ProfileClickListener profileClickListenerSetHandlerhandlerRetprofileClickListener = null;
        SecurityClickListener securityClickListenerSetHandlerhandlerRetsecurityClickListener = null;
        FeesClickListener feesClickListenerSetHandlerhandlerRetfeesClickListener = null;
        LoginClickListener loginClickListenerSetHandlerhandlerRetloginClickListener = null;
        KycClickListener kycClickListenerSetHandlerhandlerRetkycClickListener = null;
        // click listeners are cached and only rebound to a non-null handler
        if ((dirtyFlags & 640L) != 0) {
            // With a null handler the five listener locals stay null, so the setOnClickListener
            // calls under mask 640 clear all clicks.
            if (handler != null) {
                if (this.mProfileClickListener == null) {
                    profileClickListenerSetHandlerhandlerRetprofileClickListener = new ProfileClickListener();
                    this.mProfileClickListener = profileClickListenerSetHandlerhandlerRetprofileClickListener;
                } else {
                    profileClickListenerSetHandlerhandlerRetprofileClickListener = this.mProfileClickListener;
                }
                // For a non-null handler, setHandler returns the listener itself, so the local and
                // the cached field remain the same object.
                profileClickListenerSetHandlerhandlerRetprofileClickListener = profileClickListenerSetHandlerhandlerRetprofileClickListener.setHandler(handler);
                if (this.mSecurityClickListener == null) {
                    securityClickListenerSetHandlerhandlerRetsecurityClickListener = new SecurityClickListener();
                    this.mSecurityClickListener = securityClickListenerSetHandlerhandlerRetsecurityClickListener;
                } else {
                    securityClickListenerSetHandlerhandlerRetsecurityClickListener = this.mSecurityClickListener;
                }
                securityClickListenerSetHandlerhandlerRetsecurityClickListener = securityClickListenerSetHandlerhandlerRetsecurityClickListener.setHandler(handler);
                if (this.mFeesClickListener == null) {
                    feesClickListenerSetHandlerhandlerRetfeesClickListener = new FeesClickListener();
                    this.mFeesClickListener = feesClickListenerSetHandlerhandlerRetfeesClickListener;
                } else {
                    feesClickListenerSetHandlerhandlerRetfeesClickListener = this.mFeesClickListener;
                }
                feesClickListenerSetHandlerhandlerRetfeesClickListener = feesClickListenerSetHandlerhandlerRetfeesClickListener.setHandler(handler);
                if (this.mLoginClickListener == null) {
                    loginClickListenerSetHandlerhandlerRetloginClickListener = new LoginClickListener();
                    this.mLoginClickListener = loginClickListenerSetHandlerhandlerRetloginClickListener;
                } else {
                    loginClickListenerSetHandlerhandlerRetloginClickListener = this.mLoginClickListener;
                }
                loginClickListenerSetHandlerhandlerRetloginClickListener = loginClickListenerSetHandlerhandlerRetloginClickListener.setHandler(handler);
                if (this.mKycClickListener == null) {
                    kycClickListenerSetHandlerhandlerRetkycClickListener = new KycClickListener();
                    this.mKycClickListener = kycClickListenerSetHandlerhandlerRetkycClickListener;
                } else {
                    kycClickListenerSetHandlerhandlerRetkycClickListener = this.mKycClickListener;
                }
                kycClickListenerSetHandlerhandlerRetkycClickListener = kycClickListenerSetHandlerhandlerRetkycClickListener.setHandler(handler);
            }
        }
        Drawable tvFeesValueDrawable;
        int isLoginInt0isLoginInt8;
        int isLoginInt8isLoginInt0;
        ObservableField<Boolean> isLoginObservableField;
        Boolean isLoginGet;
        // 895 covers bits 1 to 64 plus 256 and 512, which is any user-info input. A change of the
        // handler alone (bit 128) skips this block.
        if ((dirtyFlags & 895L) != 0) {
            // 801 is 1 + 32 + 256 + 512. The fees visibility depends on showFees and on the login
            // flag, so a login change also reads showFees again.
            if ((dirtyFlags & 801L) != 0) {
                ObservableField<Boolean> showFeesObservableField = userInfo != null ? userInfo.isShowFees() : null;
                // Points slot 0's listener at the current field, or drops it when userInfo or the
                // field is null.
                updateRegistration(0, showFeesObservableField);
                // safeUnbox turns a null Boolean into false, so a missing field counts as not
                // showing fees.
                showFees = ViewDataBinding.safeUnbox(showFeesObservableField != null ? showFeesObservableField.get() : null);
                if ((dirtyFlags & 801L) != 0) {
                    if (showFees) {
                        // Bit 524288 makes the block after this one read the login flag even when
                        // the 800 branch below does not run.
                        dirtyFlags |= 524288;
                    } else {
                        dirtyFlags |= 262144;
                    }
                }
            }
            if ((dirtyFlags & 770L) != 0) {
                ObservableField<String> feesStrObservableField = userInfo != null ? userInfo.getFeesStr() : null;
                updateRegistration(1, feesStrObservableField);
                feesStrGet = feesStrObservableField != null ? feesStrObservableField.get() : null;
            }
            if ((dirtyFlags & 772L) != 0) {
                ObservableField<String> loginNameObservableField = userInfo != null ? userInfo.getLoginName() : null;
                updateRegistration(2, loginNameObservableField);
                loginNameGet = loginNameObservableField != null ? loginNameObservableField.get() : null;
            }
            if ((dirtyFlags & 776L) != 0) {
                ObservableField<Integer> kycLevelObservableField = userInfo != null ? userInfo.getKycLevel() : null;
                updateRegistration(3, kycLevelObservableField);
                // A null level unboxes to 0 and counts as not positive. Level 2 gives
                // circle_orange; level 0 or null gives circle_gray.
                boolean kycLevelPositive = ViewDataBinding.safeUnbox(kycLevelObservableField != null ? kycLevelObservableField.get() : null) > 0;
                if ((dirtyFlags & 776L) != 0) {
                    if (kycLevelPositive) {
                        dirtyFlags |= 2048;
                    } else {
                        dirtyFlags |= 1024;
                    }
                }
                tvKycValueDrawable = kycLevelPositive ? getDrawableFromResource(this.tvKycValue, R.drawable.circle_orange) : getDrawableFromResource(this.tvKycValue, R.drawable.circle_gray);
            }
            if ((dirtyFlags & 784L) != 0) {
                ObservableField<Integer> feesLevelObservableField = userInfo != null ? userInfo.getFeesLevel() : null;
                updateRegistration(4, feesLevelObservableField);
                boolean feesLevelPositive = ViewDataBinding.safeUnbox(feesLevelObservableField != null ? feesLevelObservableField.get() : null) > 0;
                if ((dirtyFlags & 784L) != 0) {
                    if (feesLevelPositive) {
                        dirtyFlags |= 32768;
                    } else {
                        dirtyFlags |= 16384;
                    }
                }
                // Same rule for the fee level: above 0 gives circle_green, and 0, negative or null
                // gives circle_gray.
                tvFeesValueDrawable = feesLevelPositive ? getDrawableFromResource(this.tvFeesValue, R.drawable.circle_green) : getDrawableFromResource(this.tvFeesValue, R.drawable.circle_gray);
            } else {
                tvFeesValueDrawable = null;
            }
            if ((dirtyFlags & 800L) != 0) {
                isLoginObservableField = userInfo != null ? userInfo.isLogin() : null;
                updateRegistration(5, isLoginObservableField);
                isLoginGet = isLoginObservableField != null ? isLoginObservableField.get() : null;
                boolean isLogin = ViewDataBinding.safeUnbox(isLoginGet);
                if ((dirtyFlags & 800L) != 0) {
                    if (isLogin) {
                        dirtyFlags |= 8192;
                    } else {
                        dirtyFlags |= 4096;
                    }
                    if (isLogin) {
                        dirtyFlags |= 131072;
                    } else {
                        dirtyFlags |= 65536;
                    }
                }
                // 0 and 8 are View.VISIBLE and View.GONE. When logged in, the login, KYC and
                // fees-action views show; when logged out, only tvSecurityValue of this group
                // shows.
                isLoginInt0isLoginInt8 = isLogin ? 0 : 8;
                isLoginInt8isLoginInt0 = isLogin ? 8 : 0;
            } else {
                // Placeholders for when the login flag is not pending; visibilities are applied
                // only under mask 800, which this branch has ruled out.
                isLoginObservableField = null;
                isLoginInt8isLoginInt0 = 0;
                isLoginInt0isLoginInt8 = 0;
                isLoginGet = null;
            }
            if ((dirtyFlags & 832L) != 0) {
                ObservableField<String> kycStrObservableField = userInfo != null ? userInfo.getKycStr() : null;
                updateRegistration(6, kycStrObservableField);
                kycStrGet = kycStrObservableField != null ? kycStrObservableField.get() : null;
            }
        } else {
            // No user-info input is pending here, so these placeholders never reach a view.
            isLoginObservableField = null;
            isLoginInt8isLoginInt0 = 0;
            tvFeesValueDrawable = null;
            isLoginInt0isLoginInt8 = 0;
            isLoginGet = null;
        }
        // the login state is also needed when fees are shown
        if ((dirtyFlags & 524288) != 0) {
            // Example: only showFees changes to true (bit 1). Mask 800 fails, so isLoginGet is
            // still null; this block reads and registers the login field so the AND below uses its
            // real value.
            if (userInfo != null) {
                isLoginObservableField = userInfo.isLogin();
            }
            updateRegistration(5, isLoginObservableField);
            if (isLoginObservableField != null) {
                isLoginGet = isLoginObservableField.get();
            }
        }
        int showFeesandisLoginInt0Int8;
        if ((dirtyFlags & 801L) != 0) {
            // Fees rows show only when showFees and login are both true. If showFees is false the
            // login value is not consulted, and a null login unboxes to false.
            boolean showFeesandisLogin = ViewDataBinding.safeUnbox(Boolean.valueOf(showFees ? ViewDataBinding.safeUnbox(isLoginGet) : false));
            if ((dirtyFlags & 801L) != 0) {
                if (showFeesandisLogin) {
                    dirtyFlags |= 2097152;
                } else {
                    dirtyFlags |= 1048576;
                }
            }
            showFeesandisLoginInt0Int8 = showFeesandisLogin ? 0 : 8;
        } else {
            showFeesandisLoginInt0Int8 = 0;
        }
        if ((dirtyFlags & 640L) != 0) {
            // Click wiring: ivSettings calls onBackClick, tvFeesAction calls onAccountManageClick,
            // tvFeesLabel calls onFeesClick, tvSecurityValue calls onLoginClick and tvLoginValue
            // calls onAboutClick on the handler.
            this.ivSettings.setOnClickListener(feesClickListenerSetHandlerhandlerRetfeesClickListener);
            this.tvFeesAction.setOnClickListener(kycClickListenerSetHandlerhandlerRetkycClickListener);
            this.tvFeesLabel.setOnClickListener(loginClickListenerSetHandlerhandlerRetloginClickListener);
            this.tvSecurityValue.setOnClickListener(securityClickListenerSetHandlerhandlerRetsecurityClickListener);
            this.tvLoginValue.setOnClickListener(profileClickListenerSetHandlerhandlerRetprofileClickListener);
        }
        if ((dirtyFlags & 800L) != 0) {
            this.tvFeesAction.setVisibility(isLoginInt0isLoginInt8);
            this.tvKycLabel.setVisibility(isLoginInt0isLoginInt8);
            this.tvKycValue.setVisibility(isLoginInt0isLoginInt8);
            // tvSecurityValue always takes the opposite visibility to the other four
            // login-dependent views.
            this.tvSecurityValue.setVisibility(isLoginInt8isLoginInt0);
            this.tvLoginValue.setVisibility(isLoginInt0isLoginInt8);
        }
        if ((dirtyFlags & 801L) != 0) {
            this.tvFeesLabel.setVisibility(showFeesandisLoginInt0Int8);
            this.tvFeesValue.setVisibility(showFeesandisLoginInt0Int8);
        }
        if ((dirtyFlags & 784L) != 0) {
            // Background and text of tvFeesValue use separate masks (784 and 770), so a text
            // change alone does not load the drawable again.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvFeesValue, tvFeesValueDrawable);
        }
        if ((dirtyFlags & 770L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvFeesValue, feesStrGet);
        }
        if ((dirtyFlags & 776L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvKycValue, tvKycValueDrawable);
        }
        if ((dirtyFlags & 832L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvKycValue, kycStrGet);
        }
        if ((dirtyFlags & 772L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLoginValue, loginNameGet);
        }
    }
    /**
     * Forwards a click to one ActionHandler method. setHandler returns null for a null handler,
     * and the listener returns itself otherwise.
     */
    public static class ProfileClickListener implements View.OnClickListener{
        private MineFragmentV2.ActionHandler mHandler;

        public ProfileClickListener setHandler(MineFragmentV2.ActionHandler value) {
            this.mHandler = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Relies on mHandler being set. executeBindings attaches this listener only after
            // giving it a non-null handler.
            this.mHandler.onAboutClick(view);
        }
    }
    public static class SecurityClickListener implements View.OnClickListener{
        private MineFragmentV2.ActionHandler mHandler;

        public SecurityClickListener setHandler(MineFragmentV2.ActionHandler value) {
            this.mHandler = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Attached to tvSecurityValue; the click goes to onLoginClick.
            this.mHandler.onLoginClick(view);
        }
    }
    public static class FeesClickListener implements View.OnClickListener{
        private MineFragmentV2.ActionHandler mHandler;

        public FeesClickListener setHandler(MineFragmentV2.ActionHandler value) {
            this.mHandler = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Attached to ivSettings; the click goes to onBackClick.
            this.mHandler.onBackClick(view);
        }
    }
    public static class LoginClickListener implements View.OnClickListener{
        private MineFragmentV2.ActionHandler mHandler;

        public LoginClickListener setHandler(MineFragmentV2.ActionHandler value) {
            this.mHandler = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Attached to tvFeesLabel; the click goes to onFeesClick.
            this.mHandler.onFeesClick(view);
        }
    }
    public static class KycClickListener implements View.OnClickListener{
        private MineFragmentV2.ActionHandler mHandler;

        public KycClickListener setHandler(MineFragmentV2.ActionHandler value) {
            this.mHandler = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Attached to tvFeesAction; the click goes to onAccountManageClick.
            this.mHandler.onAccountManageClick(view);
        }
    }
}
