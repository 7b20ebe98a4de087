/*
 * Shows the store's categories in a list or grid and, when one is clicked, opens a
 * ProductsFragment for the clicked position in a place that depends on the store's navigation
 * type. In TABS mode the products are added over the activity's frame layout while the tab bar and
 * view pager are hidden, and the back-stack listener brings them back once the stack is empty. In
 * DRAWER_MENU mode the products replace the content of this fragment's own container, and a
 * Back-key listener pops them and shows the list again. onCreate must pick mFragmentManager before
 * onViewCreated, because every back-stack check reads it.
 */
package com.elbelor.template.store.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elbelor.template.store.adapters.CategoryRecyclerAdapter;
import com.elbelor.template.store.models.Category;
import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.models.TabsProducts;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.view.R;

import java.util.ArrayList;

public class CatalogFragment extends Fragment implements CategoryRecyclerAdapter.OnItemClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Card width in dp, which calcSpanCount divides into the screen width to get the number of
     * grid columns.
     */
    private static final int CARD_WIDTH = 180;
    private CategoryRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private FrameLayout mContainerFrameLayout;
    private Store mStore;
    /**
     * Set in onCreate: the child manager in DRAWER_MENU mode, so products live inside this
     * fragment's own container, and the activity's manager otherwise.
     */
    private FragmentManager mFragmentManager;

    /**
     * This method is required if you use template where Products Fragment is displayed inside Category Fragment
     * <p>
     * Устанавливаем OnKeyListener(обработчик нажатий на кнопки клавиатуры) для фрагмента категорий.
     * Используется для обработки нажатия кнопки "Назад", для удаления фрагмента,
     * когда в mContainerFrameLayout выведен фрагмент продуктов
     */

    private void setBackKeyListener()
    {
        // The view has to be focusable and focused to receive key events, otherwise the listener
        // below never sees Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // With an empty stack it returns false, so Back goes on to the activity.
                    if(mFragmentManager.getBackStackEntryCount() != 0)
                    {
                        mFragmentManager.popBackStack();
                        // Undoes the visibility swap that onItemClick makes in DRAWER_MENU mode.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mContainerFrameLayout.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Swaps the activity's view pager for its frame layout; in TABS mode the tab bar is hidden as
     * well.
     */
    private void setVisibleFragmentView()
    {
        if (mStore.getNavigationViewType().equals(Store.NavigationViewType.TABS))
        {
            getActivity().findViewById(R.id.store_content_tabs_tab_layout).setVisibility(View.GONE);
        }
        getActivity().findViewById(R.id.store_content_tabs_view_pager).setVisibility(View.GONE);
        getActivity().findViewById(R.id.store_content_frame_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the tab bar alone; onBackStackChanged shows it separately.
     */
    private void hideVisibleFragmentView()
    {
        getActivity().findViewById(R.id.store_content_tabs_view_pager).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.store_content_frame_layout).setVisibility(View.GONE);
    }

    /**
     * Возвращает количество колонок для Grid.
     *
     * @return количество колонок для Grid
     */
    private int calcSpanCount()
    {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width in dp, for example 1080 px at density 3 gives 360 dp, which is 2 columns of 180.
        float screenWidth = dm.widthPixels / dm.density;

        return (int) (screenWidth / CARD_WIDTH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mStore = MainPresenter.getStore();

        if(mStore.getNavigationViewType().equals(Store.NavigationViewType.DRAWER_MENU))
        {
            mFragmentManager = getChildFragmentManager();
        }
        else
        {
            mFragmentManager = getActivity().getSupportFragmentManager();
        }

        if (mStore.getNavigationViewType().equals(Store.NavigationViewType.TABS)) {
            // Only TABS mode listens, because only there the tab bar has to come back when the
            // products are popped.
            mFragmentManager.addOnBackStackChangedListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.fragment_catalog_recycler_view);
        mContainerFrameLayout = view.findViewById(R.id.fragment_catalog_frame_layout_container);
        // A non-empty stack means the view was rebuilt while products were on top, so the frame
        // layout stays shown.
        if (mFragmentManager.getBackStackEntryCount() != 0) {
            //Показываем контейнер для фрагмента и скрываем текущий View
            setVisibleFragmentView();
        } else {
            if (!mStore.getNavigationViewType().equals(Store.NavigationViewType.BOTTOM_MENU)) {
                hideVisibleFragmentView();
            }
        }
        // In DRAWER_MENU mode this list itself sits in the activity's frame layout, so with an
        // empty stack the frame hidden just above is shown again.
        if(mStore.getNavigationViewType().equals(Store.NavigationViewType.DRAWER_MENU) && mFragmentManager.getBackStackEntryCount() == 0)
        {
            setVisibleFragmentView();
        }
        else if (mStore.getNavigationViewType().equals(Store.NavigationViewType.DRAWER_MENU))
        {
            // A products fragment restored into this fragment's own container stays in view.
            mContainerFrameLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        /*
        Задаем категориям вид показа
         */
        TabsProducts.CategoryViewTypes viewType = mStore.getTabsProducts().getViewType();
        // The adapter starts empty and bindList fills it after it is attached.
        mAdapter = new CategoryRecyclerAdapter(new ArrayList<Category>(), this, viewType);
        // CARDS and ROUND use a grid whose column count follows the screen width, and LINEAR uses
        // a single column.
        switch (viewType) {
            case CARDS:
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), calcSpanCount()));
                break;

            case LINEAR:
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                break;

            case ROUND:
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), calcSpanCount()));
                break;
        }
        mRecyclerView.setAdapter(mAdapter);
        bindList();

        /*
        This method is required if you use template where Products Fragment is displayed inside Category Fragment
         */
        if (mStore.getNavigationViewType().equals(Store.NavigationViewType.DRAWER_MENU))
        {
            setBackKeyListener();
        }
    }

    private void bindList() {
        // The list is filled only when the tabs hold categories, otherwise it stays empty.
        if (mStore.getTabsProducts().getTabsTypes() == TabsProducts.TabsTypes.CATEGORIES) {
            mAdapter.setCollection(mStore.getTabsProducts().getCategory());
        }
    }

    @Override
    public void onItemClick(View view, int position, Category category) {
        // The clicked position is the argument ProductsFragment.newInstance receives in every
        // branch.
        if (mStore.getNavigationViewType().equals(Store.NavigationViewType.TABS)) {
            getActivity().findViewById(R.id.store_content_tabs_tab_layout).setVisibility(View.GONE);
            setVisibleFragmentView();
            // add rather than replace keeps this catalog underneath, and the back-stack entry lets
            // popping it trigger onBackStackChanged.
            mFragmentManager.beginTransaction().add(R.id.store_content_frame_layout, ProductsFragment.newInstance(position))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        } else if (mStore.getNavigationViewType().equals(Store.NavigationViewType.DRAWER_MENU)) {
            //Показываем контейнер для фрагмента и скрываем текущий View
            mContainerFrameLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mFragmentManager.beginTransaction().replace(R.id.fragment_catalog_frame_layout_container, ProductsFragment.newInstance(position))
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        } else {
            // In any other mode the products replace whatever the activity manager holds in its
            // frame layout.
            mFragmentManager.beginTransaction().replace(R.id.store_content_frame_layout, ProductsFragment.newInstance(position))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Runs on every stack change but acts only once the last entry is gone in TABS mode.
        if (mFragmentManager.getBackStackEntryCount() == 0 && mStore.getNavigationViewType().equals(Store.NavigationViewType.TABS)) {
            getActivity().findViewById(R.id.store_content_tabs_tab_layout).setVisibility(View.VISIBLE);
            hideVisibleFragmentView();
        }
    }

}
