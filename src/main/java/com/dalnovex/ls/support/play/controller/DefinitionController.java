/*
 * initControls binds the definition button, list and container from the given view and must run
 * before the rest; initDefinitionPopMenu fills the list from a name-to-code map. Tapping the
 * button opens the container, and picking a row closes it again and relabels the button.
 * BackgroundController calls hide, toggle and toggleDefinitionButton as the player overlay is
 * shown or hidden.
 */
package com.dalnovex.ls.support.play.controller;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dcitis.ls.R;
import com.dalnovex.ls.module.course.CourseDetail_At;

import java.util.List;
import java.util.Map;

/**
 * Shows the definition picker and sends the selected code to the activity's play handler as
 * MSG_ADJUST_DEFINITION.
 */
public class DefinitionController implements View.OnClickListener {

    CourseDetail_At activity;
    Button definitionBtn;
    PlayController playController;
    ListView definitionListView;
    LinearLayout definitionContainer;

    int currentDefinition;

    DefinitionCodeAdapter definitionCodeAdapter;

    public DefinitionController(CourseDetail_At activity,
                                PlayController playController) {
        this.activity = activity;
        this.playController = playController;
    }

    public void hide() {
        definitionContainer.setVisibility(View.GONE);
    }

    public void initControls(View view) {
        definitionBtn = (Button) view.findViewById(R.id.definitionBtn);
        definitionListView = (ListView) view.findViewById(R.id.definitionListView);
        definitionContainer = (LinearLayout) view.findViewById(R.id.definitionContainer);
        definitionBtn.setOnClickListener(this);
        // Starts with no data; rows appear only after initDefinitionPopMenu receives a non-empty
        // map.
        definitionCodeAdapter = new DefinitionCodeAdapter(activity, null);
        definitionListView.setAdapter(definitionCodeAdapter);
        definitionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Relies on each row view's tag being the adapter's ViewHolder, which setData
                // filled with the row's code.
                DefinitionCodeAdapter.ViewHolder viewholder = (DefinitionCodeAdapter.ViewHolder) view.getTag();
                Message definitionMsg = activity.playHandler.obtainMessage(PlayHandler.MSG_ADJUST_DEFINITION);
                // The code and the button label both come from the row's view holder.
                definitionMsg.obj = viewholder.definitionCode;
                definitionMsg.sendToTarget();
                definitionContainer.setVisibility(View.GONE);
                // The button label becomes the chosen row's name, which is the map key that row
                // came from.
                definitionBtn.setText(viewholder.tv.getText());


            }
        });
    }

    public void initDefinitionPopMenu(final Map videoDefinitionCodeMap) {
        try {
            List definitionCodeList = Definition.parse(videoDefinitionCodeMap);
            // A null or empty map leaves the previous rows in place, and any exception while
            // parsing or resetting is logged and swallowed.
            if (definitionCodeList.size() > 0) {
                currentDefinition =0;
                definitionCodeAdapter.resetData(definitionCodeList);
                definitionCodeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.definitionBtn:

                definitionContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * toggle and toggleDefinitionButton both set only the button's visibility; an open list is
     * left as it is.
     */
    public void toggle(int visibility) {
        definitionBtn.setVisibility(visibility);
    }

    public void toggleDefinitionButton(int visibility) {
        definitionBtn.setVisibility(visibility);
    }

    /**
     * Same effect as hide.
     */
    public void unShow() {
        definitionContainer.setVisibility(View.GONE);
    }


}
