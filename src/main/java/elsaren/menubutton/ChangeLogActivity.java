/*
 * Builds a change-log screen from string resources. onCreate scans the R.string fields by
 * reflection for names matching cgl0_<digits> and pairs each with its cgl1_ counterpart. It
 * reformats the yyyyMMdd digits to yyyy/MM/dd, sorts newest first, and lists titles and dates
 * through a view-holder adapter. Tapping a row fills the shared nav dialog with that entry's title
 * and detail and shows it.
 */
package elsaren.menubutton;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog2.AlertMessageDialog;
import app.ui.listeners.BaseActivity;

public class ChangeLogActivity extends BaseActivity
		{
		/**
		 * One dialog instance serves every tap; each click overwrites its title and message before
		 * show.
		 */
		public final AlertMessageDialog nav=new AlertMessageDialog();

		/**
		 *	変更履歴の1項目
		 */
		private class ChangeLogItem
				{
				String date="";
				String title="";
				String detail="";
				/**
				 * Keeps the unformatted digits so that sorting compares strings like "20150312";
				 * digit strings of equal length sort the same way as the dates they encode.
				 */
				String dateRaw="";
				}

		private class ChangeLogAdapter extends BaseAdapter
				{

				private class ViewHolder
						{
						TextView tvTitle,tvDate;
						}

				@Override
				public int getCount()
						{
						return items.size();
						}

				@Override
				public Object getItem(int i)
						{
						return items.get(i);
						}

				@Override
				public long getItemId(int i)
						{
						return i;
						}

				@Override
				public View getView(int i, View view, ViewGroup viewGroup)
						{
						ViewHolder holder;
						// A recycled row reuses the ViewHolder stored in its tag, so findViewById
						// runs only once per inflated row.
						if(view==null)
								{
								view=inflateView(R.layout.row_info);
								holder=new ViewHolder();

								holder.tvTitle=(TextView)view.findViewById(R.id.tv1);
								holder.tvDate=(TextView)view.findViewById(R.id.tv2);
								view.setTag(holder);
								}
						else
								holder=(ViewHolder)view.getTag();

						ChangeLogItem item=items.get(i);
						holder.tvTitle.setText(item.title);
						holder.tvDate.setText(item.date);
						return view;
						}

				}

		private final List<ChangeLogItem> items=new ArrayList<ChangeLogItem>();

		@Override
		public int getLayoutId()
				{
				return R.layout.activity_change_log;
				}


		@Override
		public void onCreate(Bundle savedInstanceState)
				{
				super.onCreate(savedInstanceState);
				ListView lv=(ListView)findViewById(R.id.lv);

				String ptn="cgl0_(\\d+)";
				Pattern pattern=Pattern.compile(ptn);

				SimpleDateFormat fmt=new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH);
				SimpleDateFormat dst=new SimpleDateFormat("yyyy/MM/dd",Locale.ENGLISH);

				// cgl0_<日付> をタイトル、対応する cgl1_<日付> を詳細として文字列リソースから集める
				for(Field vi:R.string.class.getFields())
						{
						String name=vi.getName();
						Matcher matcher=pattern.matcher(name);
						if(matcher.find())
								{
								try
										{
										// If no matching cgl1_ field exists, getField throws and
										// the catch skips the entry. Digits that fmt cannot parse
										// are skipped the same way, because add runs last.
										Field vi2=R.string.class.getField(name.replace("cgl0","cgl1"));

										ChangeLogItem item=new ChangeLogItem();
										item.dateRaw=matcher.group(1);
										item.date=item.dateRaw;
										// R.string fields are static, so getInt(null) reads the
										// resource id without an instance.
										item.title=getString(vi.getInt(null));
										item.detail=getString(vi2.getInt(null));
										item.date=dst.format(fmt.parse(item.date));
										items.add(item);
										}
								catch(Exception ex)
										{
										ex.printStackTrace();
										}
								}
						}
				// 新しい日付順
				Comparator<ChangeLogItem> comparator=new Comparator<ChangeLogItem>()
				{
		@Override
		public int compare(ChangeLogItem e1,ChangeLogItem e2)
				{
				// The arguments are reversed for descending order, so "20150312" comes before
				// "20141201".
				return e2.dateRaw.compareTo(e1.dateRaw);
				}
				};

				Collections.sort(items,comparator);

				// The adapter is attached after sorting, so it reads the already ordered items
				// list.
				lv.setAdapter(new ChangeLogAdapter());
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
		@Override
		public void onItemClick(AdapterView<?> adapterView,View view,int i,long l)
				{
				// getItemAtPosition returns the adapter's getItem result, which is the
				// ChangeLogItem itself.
				ChangeLogItem item=(ChangeLogItem)adapterView.getItemAtPosition(i);
				nav.title=item.title;
				nav.message=item.detail;
				nav.show(ChangeLogActivity.this);
				}
				});
				}

		public void setupContent()
				{
				}
		}
