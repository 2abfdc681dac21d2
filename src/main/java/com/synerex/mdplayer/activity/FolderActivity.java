package com.synerex.mdplayer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdcdialog.ImageUtil;
import com.synerex.mdplayer.controller.ActivityController;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.FolderItem;

import java.util.List;

/**
 * Every folder that holds videos of the library; a tap opens its videos.
 */
public class FolderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initBackToolbar();
        setTitle("Folders");

        ListView lvList = (ListView) findViewById(R.id.lv_list);
        lvList.setEmptyView(findViewById(android.R.id.empty));
        lvList.setAdapter(new FolderRowAdapter(this, VideoManager.getInstant().getAllOfVideoFolder(this)));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityController.getInstant().showVideoOfFolder(FolderActivity.this, (FolderItem) view.getTag());
            }
        });
    }

    private static class FolderRowAdapter extends ArrayAdapter<FolderItem> {

        FolderRowAdapter(Context context, List<FolderItem> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.row_folder_vertical, null);
            }
            FolderItem item = getItem(position);
            convertView.setTag(item);
            if (item.getThumbPath() != null) {
                ImageUtil.getInstant().loadImage(item.getThumbPath(), (ImageView) convertView.findViewById(R.id.iv_thumb), 0);
            } else {
                ((ImageView) convertView.findViewById(R.id.iv_thumb)).setImageResource(R.drawable.ic_thumb_file);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getFolderName());
            ((TextView) convertView.findViewById(R.id.tv_total_video)).setText(item.getTotalVideo() + " videos");
            return convertView;
        }
    }
}
