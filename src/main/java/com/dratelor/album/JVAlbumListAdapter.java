/*
 * Album folder rows like its parent, but the folder name is formatted as a date when the language
 * setting is 2.
 */
package com.dratelor.album;

import android.content.Context;

import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旧相册一类下的文件夹列表：每行一个文件夹，显示名称（日期）、文件数和大小
 */
public class JVAlbumListAdapter extends JVAlbumAdapter {

    public JVAlbumListAdapter(Context context, ArrayList<HashMap<String, Object>> infos) {
        super(context, infos);
    }

    @Override
    protected String getName(HashMap<String, Object> info) {
        String name = super.getName(info);
        // With language 2, the folder name goes through DateTimeUtil.parseFormat. With any other
        // language the name is shown unchanged.
        return ConfigUtil.getLanguage() == 2 ? DateTimeUtil.parseFormat(name) : name;
    }
}
