/*
 * Lists a page's elements in a draggable list and applies changes through an ElementEditor.
 * onCreateView reads the module, parent and level ids, builds the adapter and the editor, and
 * calls load. The answer to load comes back to onResult as code 301 and replaces the adapter's
 * items. Row buttons hide or delete one element, the rows' check boxes collect elements in
 * selected, and onClick sends either the dragged order or the selected ids. Results other than 301
 * and 304 reload the list, and code 30 is ignored.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.dataManagement.PTBizLevelData;
import com.galvotec.BizDataLoader;
import com.galvotec.ElementEditor;
import com.paptap.pt393041.R;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EditElementFragment": a page's
 * elements (mod_id, parent, level) through ElementEditor. A tapped element opens its element form
 * (ElementEditor.showPopup) and is saved with editElement, a tapped video row (next view "YouTube")
 * its video's form (YouTubeFragment); each row hides or deletes its element,
 * the selected ones are deleted together, and the save button sends the dragged order
 * (saveLevelList). After each change the elements are read again.
 */
public class EditElementFragment extends BaseFormFragment implements ElementEditor.ResultCallback {

    /**
     * The module, parent and level ids from the arguments; the editor requests use them, and they
     * stay fixed for the screen's life.
     */
    private int modId;
    private int parentId;
    private int levelId;
    private ElementEditor editor;
    private ElementAdapter adapter;
    /**
     * Elements ticked in the rows' check boxes; it is cleared when a 301 result replaces the
     * items.
     */
    private final ArrayList<PTBizLevelData> selected = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_elements_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle b = getArguments();
        modId = b.getInt("mod_id");
        parentId = b.getInt("parent");
        levelId = b.getInt("level");
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(b.getString("mod_name"));
        applyHeaderHeight();

        adapter = new ElementAdapter();
        DragListView list = (DragListView) rootView.findViewById(R.id.dragListView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter, true);
        list.setCanDragHorizontally(false);

        View save = rootView.findViewById(R.id.btn_save_form);
        save.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        // The save button and deleteSelected both go to this fragment's onClick, which tells them
        // apart by view id.
        save.setOnClickListener(this);
        rootView.findViewById(R.id.deleteSelected).setOnClickListener(this);

        editor = new ElementEditor(getActivity(), ((MyApp) getActivity()).bizData, this);
        load();
        return rootView;
    }

    private void load() {
        ((MyApp) getActivity()).showLoading("");
        editor.loadBizLevels(modId, parentId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_form) {
            ((MyApp) getActivity()).showLoading("");
            // The adapter's items, in their dragged order, are copied into a new list, so the
            // editor gets its own list rather than the adapter's.
            editor.saveLevelList(new ArrayList<>(adapter.getItemList()), modId, levelId, parentId);
        } else if (v.getId() == R.id.deleteSelected && !selected.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (PTBizLevelData element : selected) {
                // Joins the row ids with commas and no leading comma: selected ids 4, 9 and 12
                // give "4,9,12".
                ids.append(ids.length() == 0 ? "" : ",").append(element.getLdRowId());
            }
            editor.deleteMultiElements(ids.toString(), modId);
        }
    }

    /** The element's form in the admin popup; its OK button checks it and saves the element. */
    private void edit(final PTBizLevelData element, final View row) {
        final MyApp app = (MyApp) getActivity();
        // A YouTube element skips the popup and opens YouTubeFragment one level deeper: an element
        // at level 2 with row id 7 opens parent 7 at level 3.
        if (element.getLdNextViewType().equals("YouTube")) {
            // a video row (LevelListFragment plays its first child): its child's video form
            Bundle args = new Bundle();
            args.putInt("mod_id", modId);
            args.putInt("parent", element.getLdRowId());
            args.putInt("level", element.getLdLevelNo() + 1);
            args.putString("mod_name", element.getLdHeader());
            app.openFragment("YouTubeFragment", true, args);
            return;
        }
        app.openPopup(element.getLdHeader());
        editor.showPopup(element);
        // The OK button is found through the activity rather than rootView, after openPopup and
        // showPopup have run.
        View ok = app.findViewById(R.id.btnOkPopUp);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(v -> {
            // When validation fails, the popup stays open and nothing is sent.
            if (editor.validateAndSubmit(row)) {
                app.closePopup();
                app.showLoading("");
                editor.editElement(element);
            }
        });
    }

    /** 301 the elements; 302 hidden, 303 deleted, 305 several deleted, 306 edited; 304 the order saved. */
    @Override
    public void onResult(int requestCode, Object result) {
        // Results are dropped when the fragment has no activity; code 30 returns too, before the
        // loading indicator is hidden.
        if (getActivity() == null || requestCode == 30) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        if (requestCode == 301) {
            try {
                JSONObject obj = new JSONObject(result.toString());
                selected.clear();
                // A code other than "1" empties the list instead of keeping old rows; selected is
                // cleared first, so it holds no element that is no longer listed.
                adapter.setItemList(obj.getString("code").equals("1") ? BizDataLoader.parseLevels(obj.getJSONArray("data")) : new ArrayList<>());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 304) {
            // The saved order is already on screen, so no reload follows.
            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
        } else {
            // Every other code reloads, so hide, delete and edit results all end in a fresh list.
            load();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }

    /**
     * Feeds PTBizLevelData items to the DragListView; mItemList is the base adapter's item list.
     */
    private class ElementAdapter extends DragItemAdapter<PTBizLevelData, ElementHolder> {

        @Override
        public ElementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ElementHolder(LayoutInflater.from(getActivity()).inflate(R.layout.admin_element_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ElementHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.bind(mItemList.get(position));
        }

        @Override
        public long getUniqueItemId(int position) {
            // Row ids serve as the stable item ids, so they must be unique within the list.
            return mItemList.get(position).getLdRowId();
        }
    }

    private class ElementHolder extends DragItemAdapter.ViewHolder {

        ElementHolder(View itemView) {
            // R.id.dragImage is the drag handle; false means a drag starts from the handle, not
            // from a long press on the row.
            super(itemView, R.id.dragImage, false);
        }

        void bind(final PTBizLevelData element) {
            // the row carries the element, and its title the tag of the title field, for validateAndSubmit
            final View row = itemView.findViewById(R.id.contentWrapper);
            row.setTag(element);
            TextView title = (TextView) itemView.findViewById(R.id.listTitle);
            title.setTag("md_head");
            // An element with an empty header shows its type instead; hidden elements are drawn at
            // half opacity.
            title.setText(element.getLdHeader().isEmpty() ? element.getLdType() : element.getLdHeader());
            title.setAlpha(element.isVisible() ? 1f : 0.5f);
            row.setOnClickListener(v -> edit(element, row));
            TextView hide = (TextView) itemView.findViewById(R.id.hideButton);
            hide.setText(element.isVisible() ? R.string.admin_hide : R.string.admin_show);
            // Sends "0" to hide a visible element and "1" to show a hidden one; the result reloads
            // the list.
            hide.setOnClickListener(v -> editor.hideElement(element.getLdRowId(), modId, element.isVisible() ? "0" : "1"));
            itemView.findViewById(R.id.deleteButton).setOnClickListener(v -> editor.deleteElement(element.getLdRowId(), modId));
            CheckBox select = (CheckBox) itemView.findViewById(R.id.selectBox);
            // The listener is removed before setChecked because a recycled holder still carries
            // the previous element's listener, which would otherwise add or remove that element.
            select.setOnCheckedChangeListener(null);
            select.setChecked(selected.contains(element));
            select.setOnCheckedChangeListener((box, checked) -> {
                if (checked) {
                    selected.add(element);
                } else {
                    selected.remove(element);
                }
            });
        }
    }
}
