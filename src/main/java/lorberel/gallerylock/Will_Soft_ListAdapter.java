/*
 * Feeds a menu list in which each row, inflated from will_soft_menu_fragment, shows item[position]
 * as text and images[position] as its icon background. Rows are recycled, with an FCHolder kept in
 * each row's tag.
 */
package lorberel.gallerylock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Will_Soft_ListAdapter extends BaseAdapter {
    Context context;
    String[] item;
    int images[];
 
    /**
     * The two arrays are index-aligned; images must be at least as long as item, since getCount
     * uses item.length.
     */
    public Will_Soft_ListAdapter(Context c, String[] item, int[] images) {
 
        this.context = c;
        this.item = item;
        this.images = images;
    }
 
    @Override
    public int getCount() {
        return item.length;
    }
 
    @Override
    public Object getItem(int position) {
        // Returns null and id 0 for every row, so callers cannot map a position back through the
        // adapter.
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }
    class FCHolder{
 
        TextView tv;
        ImageView img;
        FCHolder(View v){
            tv=v.findViewById(R.id.detail);
            img=v.findViewById(R.id.img);
 
        }
 
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FCHolder holder = null;
        View row=convertView;
 
        // Inflates only when no recycled row is offered; the holder in the tag saves repeating
        // findViewById.
        if (row==null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.will_soft_menu_fragment, parent, false);
 
            holder=new FCHolder(row);
            row.setTag(holder);
        }else{
 
            holder=(FCHolder) row.getTag();
        }
 
        holder.tv.setText(item[position]);
        // Sets the drawable as the view background, not as the image source.
        holder.img.setBackgroundResource(images[position]);
        return row;
    }
 
}
