/*
 * Pages Fragments inside a ViewPager, keeping each one in the FragmentManager under a tag built
 * from the container id and item id, so a page that scrolls away is detached and later reattached
 * rather than recreated. Between startUpdate and finishUpdate, instantiateItem and destroyItem
 * queue work on one shared transaction that finishUpdate commits. setPrimaryItem makes the given
 * page menu-visible and user-visible and hides the previous one. LazyFragment pages get
 * updateUserVisibility with a load flag instead of setUserVisibleHint; when a parent LazyFragment
 * is given, its data-loaded state sets that flag and its visibility changes reach the current
 * page.
 */
package com.caltezo.core.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragmentPagerAdapter extends PagerAdapter {

    protected final FragmentManager fragmentManager;
    protected FragmentTransaction currentTransaction = null;
    protected Fragment currentPrimaryItem = null;
    /**
     * Parent fragment gating lazy loading of the pages; null with the one-argument constructor,
     * which makes canLoadLazy always true and skips visibility forwarding.
     */
    private LazyFragment lazyFragment;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public LazyFragmentPagerAdapter(FragmentManager fm, @NonNull LazyFragment fragment) {
        fragmentManager = fm;
        lazyFragment = fragment;
        // Forwards the parent's visibility to the current page only, and only when that page is a
        // LazyFragment; other pages are not told.
        lazyFragment.addVisibleListener(new LazyFragment.VisibleListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (currentPrimaryItem != null && currentPrimaryItem instanceof LazyFragment) {
                    ((LazyFragment) currentPrimaryItem).setVisibleHintInternal(isVisible);
                }
            }
        });
    }

    /**
     * True when there is no parent or the parent has loaded its data; pages use it to decide
     * whether becoming visible may start their own loading.
     */
    private boolean canLoadLazy() {
        return lazyFragment == null || lazyFragment.isDataLoaded();
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment createFragment(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Tags embed the container id, so without an id every pager would produce colliding tags
        // like "android:switcher:-1:0".
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    public Fragment getCurrentPrimaryItem() {
        return currentPrimaryItem;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Created lazily and reused by later instantiateItem and destroyItem calls until
        // finishUpdate commits it and clears the field.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        // For container id 7 and position 2 the tag is "android:switcher:7:2", matching the tag
        // that add used when the fragment was first created.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = createFragment(position);
            currentTransaction.add(container.getId(), fragment,
                    makeFragmentTag(container.getId(), itemId));
        }
        // Newly shown pages start hidden unless already primary; setPrimaryItem later turns the
        // chosen one visible.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            if (fragment instanceof LazyFragment) {
                ((LazyFragment) fragment).updateUserVisibility(false, canLoadLazy());
            } else {
                fragment.setUserVisibleHint(false);
            }
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager, so instantiateItem finds it by tag and
        // reattaches it instead of calling createFragment again.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Runs only on a change of page; the old page is hidden before the new one is shown and
        // stored as currentPrimaryItem.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                if (currentPrimaryItem instanceof LazyFragment) {
                    ((LazyFragment) currentPrimaryItem).updateUserVisibility(false, canLoadLazy());
                } else {
                    currentPrimaryItem.setUserVisibleHint(false);
                }
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                if (fragment instanceof LazyFragment) {
                    ((LazyFragment) fragment).updateUserVisibility(true, canLoadLazy());
                } else {
                    fragment.setUserVisibleHint(true);
                }
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Commits even if the host state was already saved, instead of throwing; clearing the
            // field makes the next update start a new transaction.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, and restoreState ignores what it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Generate the tag of the fragment with the given item id in the given container.
     */
    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

}
