/*
 * Fills the app tiles of a home-screen grid from a list of AddAPPItem entries. A null entry, or an
 * entry with no title or icon, is drawn as an "add" placeholder with the eyue_add_coll image. Each
 * tile's background is taken by position from one of two drawable arrays: the three-entry array
 * when type is "top", and the eight-entry array otherwise. The list can be changed through remove
 * by object, remove by index or set, and each of these recounts through notifyDataNotify, which
 * sets the cached count that getCount returns. The parent must be an MGridView, whose isOnMeasure
 * flag stops data binding while it measures.
 */
package conch.com.launcherTV.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;

import java.util.List;
import java.util.Random;

public class Aok_App_Adapter extends BaseAdapter  {

    private static final String TAG = "FunTV/AppAdapter";
    private LayoutInflater inflater;
    private List<AddAPPItem> appItems;
    private int appItemNum = 0;
    /**
     * Nothing in this class changes it, so getisbool returns false.
     */
    private boolean isbools= false;
    private String type;
    /**
     * Indexed directly by position, so a "top" grid can bind at most three positions without going
     * past the end of this array.
     */
    private int[] ranColor = {R.drawable.aok2_home_top_app1, R.drawable.aok2_home_top_app2, R.drawable.aok2_home_top_app3};
    /**
     * Background array used for any type other than "top", covering positions 0 to 7.
     */
    private int[] ranColor2 = {R.drawable.aok2_home_bottom_app1,R.drawable.aok2_home_bottom_app2, R.drawable.aok2_home_bottom_app3, R.drawable.aok2_home_bottom_app4, R.drawable.aok2_home_bottom_app5, R.drawable.aok2_home_bottom_app6, R.drawable.aok2_home_bottom_app7, R.drawable.aok2_home_bottom_app8};

    /**
     * With this constructor type is null, so getView uses the ranColor2 backgrounds.
     */
    public Aok_App_Adapter(List<AddAPPItem> appItems) {
        inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
        this.appItems = appItems;
        if (this.appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
    }

    public Aok_App_Adapter(List<AddAPPItem> appItems,String type) {
        this.type = type;
        inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
        this.appItems = appItems;
        if (this.appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
    }
    //--------------------------------------
    //添加删除数据---------------------------
    public void remove(AddAPPItem item) {
        // Removes by equality, while the int overload below removes by index; an int argument
        // selects the index version.
        appItems.remove(item);
        notifyDataNotify();
    }

    public void remove(int item) {
        appItems.remove(item);
        notifyDataNotify();
    }
    /**
     * Replaces the entry at position; the size is unchanged, but notifyDataNotify still triggers
     * the redraw.
     */
    public void set(int position,AddAPPItem item){
        appItems.set(position,item);
        notifyDataNotify();
    }

    @Override
    public int getCount() {
        return appItemNum;
    }

    @Override
    public AddAPPItem getItem(int position) {
        return appItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView " + position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.aok_home_top_app__item, null);
            holder.fr_app = (RelativeLayout) convertView.findViewById(R.id.fr_app);
            holder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
            holder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_tv);
            convertView.setTag(holder);
            //为view设置标签
        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();
        }

        // While the grid is measuring, or for a position past the cached count, the tile is
        // returned without text, image or background being set.
        if (((MGridView) parent).isOnMeasure || position >= appItemNum ) {
            return convertView;
        }
        AddAPPItem item = appItems.get(position);
        if (item != null) {
            String str = item.getTitle();
            // A missing title shows the "add" text, so an entry with no title looks like an empty
            // slot.
            if (str != null) {
                holder.firstTextV.setText(str);
            }else {
                holder.firstTextV.setText(DesktopMainApp.getAppRes().getText(R.string.add));
            }
            Drawable icon = item.icon;
            if (icon != null)  {////可以加载默认图片
                holder.firstImgV.setImageDrawable(icon);
            }else {
                Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.eyue_add_coll);
                holder.firstImgV.setImageDrawable(drawable);
            }
        } else {
            holder.firstTextV.setText(DesktopMainApp.getAppRes().getText(R.string.add));
            Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.eyue_add_coll);
            holder.firstImgV.setImageDrawable(drawable);
        }

          // Called on the "top" literal so that a null type safely falls to the bottom
          // backgrounds; for example, position 5 in a bottom grid gets aok2_home_bottom_app6.
          if ("top".equals(type)) {
              holder.fr_app.setBackgroundResource(ranColor[position]);
          } else {
              holder.fr_app.setBackgroundResource(ranColor2[position]);
          }
        return convertView;
    }
    public boolean getisbool(){
        return isbools;
    }
    /**
     * Recounts and then redraws; with a null list the count becomes zero.
     */
    public void notifyDataNotify() {
        if (appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
        notifyDataSetChanged();
    }

    /**
     * Builds a 6-character uppercase hex colour without a leading '#': each channel is a random
     * value from 0 to 255, turned into hex and padded to two digits, so 10, 255 and 0 give "0A",
     * "FF" and "00", which join to "0AFF00".
     */
    public static String getRandColorCode(){
        String r,g,b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length()==1 ? "0" + r : r ;
        g = g.length()==1 ? "0" + g : g ;
        b = b.length()==1 ? "0" + b : b ;

        return r+g+b;
    }
}
