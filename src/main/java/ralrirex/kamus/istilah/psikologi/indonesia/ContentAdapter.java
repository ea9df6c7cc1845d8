package ralrirex.kamus.istilah.psikologi.indonesia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*Adapter: A bridge between a ListView and the data that backs the list. 
Frequently that data comes from a Cursor, but that is not required. 
The ListView can display any data provided that it is wrapped in a 
ListAdapter.*/ 

public class ContentAdapter extends BaseAdapter{

	//Initialise variables 
	private Context context; //Context variable is to capture the context of the current screen
	
	private ArrayList <String> ids;
	private ArrayList <String> subjects;
	
	private ArrayList <String> contents;
	private ArrayList <String> urls;
	
	/**
	 * The adapter keeps the caller's lists, not copies. All four must stay the same length,
	 * because getCount uses ids and the other lists are read at the same position.
	 */
	public ContentAdapter(Context context, ArrayList<String> ids, ArrayList <String> subjects, ArrayList <String> contents, ArrayList <String> urls) 
	{ 
		this.context = context;
		this.ids =  ids;			
		this.subjects =  subjects;			
		this.contents =  contents;			
		this.urls =  urls;			
	}
	 
	@Override
	public int getCount() {
		return ids.size(); 
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholder values. Callers look rows up by position in
		// ContentStore instead.
		return null; 
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		// TextViews are looked up once per inflated row and cached in the tag. Recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.list_row_content, null);

			holder = new ViewHolder();
			holder.idView = convertView.findViewById(R.id.TXT_ARRAY_LIST_ID);
			holder.subjectView = convertView.findViewById(R.id.TXT_ARRAY_LIST_SUBJECT);
			
			holder.contentView = convertView.findViewById(R.id.TXT_ARRAY_LIST_CONTENT);
			holder.urlView = convertView.findViewById(R.id.TXT_ARRAY_LIST_URL);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.idView.setText( ids.get(position) );
		holder.subjectView.setText( subjects.get(position) );
		holder.contentView.setText( contents.get(position) );
		holder.urlView.setText( urls.get(position) );
		
		// The typeface is loaded from assets on every getView call. A customfont value of "a.ttf"
		// loads "fonts/a.ttf".
		Typeface type = Typeface.createFromAsset(parent.getContext().getAssets(),"fonts/" + parent.getContext().getString( R.string.customfont)); 
		
		holder.idView.setTypeface (type);
		holder.subjectView.setTypeface (type);
		holder.contentView.setTypeface (type);
		holder.urlView.setTypeface (type);
		

		return convertView;
	}
	
	public class ViewHolder {
		TextView idView;
		TextView subjectView;
		TextView contentView;
		TextView urlView;
	}
}
