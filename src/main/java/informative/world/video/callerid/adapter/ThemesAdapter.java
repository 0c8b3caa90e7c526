/*
 * Binds each ThemesClass in the list to a grid cell showing its background, receive-button and
 * end-button bitmaps, plus a check image on the cell whose position equals the theme position
 * saved in Preferences_Value. The list is held by reference, so the caller's changes show after
 * notifyDataSetChanged. The saved position is read again for each cell bound, so a new selection
 * appears on the next redraw.
 */
package informative.world.video.callerid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import informative.world.video.callerid.Preferences_Value;
import informative.world.video.callerid.R;
import informative.world.video.callerid.classes.ThemesClass;

import java.util.ArrayList;

public class ThemesAdapter extends BaseAdapter {

	
	private Context mContext;
	public LayoutInflater mInflater;
	
	/**
	 * The empty list is replaced in the constructor by the caller's list.
	 */
	ArrayList<ThemesClass> array_class = new ArrayList<ThemesClass>();
	   
	ThemesClass class_data;
	 
	int selected_theme_position;
	
	Bitmap bmp_theme_bg;
	Bitmap bmp_button_receive;
	Bitmap bmp_button_end;
	
	public ThemesAdapter(Context context,int viewResourceId, ArrayList<ThemesClass> _array_class) {
		mContext = context;
		this.array_class = _array_class;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
  
	public int getCount() {
		return array_class.size();
	}
 
	public ThemesClass getItem(int position) {
		return array_class.get(position);
	}
 
	public long getItemId(int position) {
		// Every cell reports the same id.
		return 0;
	}
	
	public class ViewHolder {
		RelativeLayout rel_main_layout;
		ImageView img_wallpaper;
		ImageView img_btn_receive;
		ImageView img_btn_end;
		ImageView img_selected;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 
		ViewHolder holder;
		// New cells are inflated and their views cached in a ViewHolder tag; recycled cells reuse
		// it.
		if(convertView == null)
		{
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.theme_grid_raw, null);
			holder.rel_main_layout = (RelativeLayout)convertView.findViewById(R.id.themes_row_main_layout);
			holder.img_wallpaper = (ImageView)convertView.findViewById(R.id.themes_row_image);
			holder.img_btn_receive = (ImageView) convertView.findViewById(R.id.themes_row_img_receive);
			holder.img_btn_end = (ImageView) convertView.findViewById(R.id.themes_row_img_end);
			holder.img_selected = (ImageView) convertView.findViewById(R.id.themes_row_img_selected);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Any exception while binding is printed and the cell view is still returned, so the grid
		// keeps a cell at this position.
		try
		{
			class_data = getItem(position);
			
			bmp_theme_bg = class_data.theme_bg;
			bmp_button_receive = class_data.theme_receive_button;
			bmp_button_end = class_data.theme_end_button;
			
			//Display theme bg image
			holder.img_wallpaper.setImageBitmap(bmp_theme_bg);
			
			//Display receive btn image
			holder.img_btn_receive.setImageBitmap(bmp_button_receive);
			
			//Display end btn image
			holder.img_btn_end.setImageBitmap(bmp_button_end);
			
			// Read on every bind rather than cached, so the mark follows the latest saved choice.
			selected_theme_position = Preferences_Value.getThemePosition(Preferences_Value.theme_position_key, mContext);
			
			//Display check image
			if(selected_theme_position == position)
			{
				holder.img_selected.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.img_selected.setVisibility(View.GONE);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return convertView;
	}
}
