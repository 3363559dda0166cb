/*
 * Shows one lesson's tasks in four stacked lists: after class, before class, courseware and
 * material. initView reads lessonId from the intent and binds the lists and their headings.
 * initData fetches the lesson's tasks; on a reply with code 0, initLesson fills each non-empty
 * group through CourseItemFileAdapter, and any other code shows the reply's msg as a toast. Each
 * filled list is then resized to fit all its rows. Each non-text row's button opens its link,
 * either in PDFActivity or through the system's view intent.
 */
package com.galvovo.student.im.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.LessonTaskBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.CustomListView;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.List;

public class CourseLiveItemActivity extends BaseActivity{

	private LessonTaskBean lessonTaskBean;
	/**
	 * CustomListView is passed to setListViewHeightBasedOnChildren as a ListView, so it is a
	 * ListView subtype.
	 */
	private CustomListView listAfterClass, listBeforeClass, listCourseWare, listMaterial;
	private int lessonId;
	private TextView tvAfterClass, tvBeforeClass, tvCourseWare, tvMaterial;

	@Override
	protected void initData() {
		new NetGet() {
			@Override
			public String url() {
				// lessonId is appended directly to the lessonTask base string; it is 0 when the
				// intent carried none.
				return NetPortConfig.lessonTask + lessonId;
			}

			@Override
			protected void response(String data) {
				if (data == null) {
					return;
				}
				lessonTaskBean = JSON.parseObject(data, LessonTaskBean.class);
				// Only code 0 fills the lists; any other code leaves them as laid out and shows
				// the server's msg.
				if (lessonTaskBean.getCode() == 0) {
					initLesson();
				}else {
					ToastUtil.showShortToast(context, lessonTaskBean.getMsg());
				}
			}
		}.setContext(context);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_course_detail_item);
		lessonId = getIntent().getIntExtra("lessonId", 0);
		listAfterClass = findViewById(R.id.list_task1);
		listBeforeClass = findViewById(R.id.list_task2);
		listCourseWare = findViewById(R.id.list_task3);
		listMaterial = findViewById(R.id.list_task4);
		tvAfterClass = findViewById(R.id.tv1);
		tvBeforeClass = findViewById(R.id.tv2);
		tvCourseWare = findViewById(R.id.tv3);
		tvMaterial = findViewById(R.id.tv4);
		ImageButton iv = findViewById(R.id.ib_back_left);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.mipmap.icon_back);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleMid = findViewById(R.id.tv_title_middle);
		titleMid.setText("任务详情");
	}

	/**
	 * The lists are listAfterClass, listBeforeClass, listCourseWare, listMaterial, each paired with
	 * its heading tvAfterClass, tvBeforeClass, tvCourseWare, tvMaterial. An empty or null group keeps
	 * its list and heading in the layout's own visibility and gets no adapter.
	 */
	private void initLesson() {
		if (lessonTaskBean.getData().getAfterClass() != null && lessonTaskBean.getData().getAfterClass().size() != 0) {
			// Every group follows the same steps: show its list and heading, then attach an
			// adapter for that group's items.
			List<LessonTaskBean.LessonTaskDTO.Item> afterClass = lessonTaskBean.getData().getAfterClass();
			listAfterClass.setVisibility(View.VISIBLE);
			tvAfterClass.setVisibility(View.VISIBLE);
			CourseItemFileAdapter courseFileAdapter = new CourseItemFileAdapter(context, afterClass);
			listAfterClass.setAdapter(courseFileAdapter);
		}

		if (lessonTaskBean.getData().getBeforeClass() != null && lessonTaskBean.getData().getBeforeClass().size() != 0) {
			List<LessonTaskBean.LessonTaskDTO.Item> beforeClass = lessonTaskBean.getData().getBeforeClass();
			listBeforeClass.setVisibility(View.VISIBLE);
			tvBeforeClass.setVisibility(View.VISIBLE);
			CourseItemFileAdapter courseFileAdapter = new CourseItemFileAdapter(context, beforeClass);
			listBeforeClass.setAdapter(courseFileAdapter);
		}
		if (lessonTaskBean.getData().getCourseWare() != null && lessonTaskBean.getData().getCourseWare().size() != 0) {
			List<LessonTaskBean.LessonTaskDTO.Item> courseWare = lessonTaskBean.getData().getCourseWare();
			listCourseWare.setVisibility(View.VISIBLE);
			tvCourseWare.setVisibility(View.VISIBLE);
			CourseItemFileAdapter courseFileAdapter = new CourseItemFileAdapter(context, courseWare);
			listCourseWare.setAdapter(courseFileAdapter);
		}
		if (lessonTaskBean.getData().getMaterial() != null && lessonTaskBean.getData().getMaterial().size() != 0) {
			List<LessonTaskBean.LessonTaskDTO.Item> material = lessonTaskBean.getData().getMaterial();
			listMaterial.setVisibility(View.VISIBLE);
			tvMaterial.setVisibility(View.VISIBLE);
			CourseItemFileAdapter courseFileAdapter = new CourseItemFileAdapter(context, material);
			listMaterial.setAdapter(courseFileAdapter);
		}

		// Runs after the adapters are set; a group that got no adapter returns early and keeps its
		// layout height.
		setListViewHeightBasedOnChildren(listAfterClass);
		setListViewHeightBasedOnChildren(listBeforeClass);
		setListViewHeightBasedOnChildren(listCourseWare);
		setListViewHeightBasedOnChildren(listMaterial);

	}
/**
 * Sets the list's height so every row shows at once, by inflating each row through the adapter and
 * adding the measured heights plus the dividers between rows. For example, three rows of 100 px
 * with a 2 px divider give 300 + 2 × 2 = 304 px. The cast requires the list's adapter to be a
 * CourseItemFileAdapter.
 */
public void setListViewHeightBasedOnChildren(ListView listView) {
	CourseItemFileAdapter listAdapter = (CourseItemFileAdapter) listView.getAdapter();
	if (listAdapter == null) {
		return;
	}

	// 计算所有孩子的高度
	int totalHeight = 0;
	for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
		View listItem = listAdapter.getView(i, null, listView);
		// Both specs being 0 means MeasureSpec.UNSPECIFIED with size 0, so each row is measured at
		// its natural height.
		listItem.measure(0, 0); // 计算子项View 的宽高
		totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	}

	ViewGroup.LayoutParams params = listView.getLayoutParams();
	// getCount() - 1 counts only the gaps between rows, so a single row adds no divider.
	params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	// listView.getDividerHeight()获取子项间分隔符占用的高度
	// params.height最后得到整个ListView完整显示需要的高度

	listView.setLayoutParams(params);
}
	/**
	 * Row adapter for one task group; items holds the whole group, whichever of the four it is.
	 */
	public static class CourseItemFileAdapter extends BaseAdapter {
		private Context mContext;
		private List<LessonTaskBean.LessonTaskDTO.Item> items;


		/**
		 * The list is held by reference, and getCount reads its size on each call.
		 */
		public CourseItemFileAdapter(Context context, List<LessonTaskBean.LessonTaskDTO.Item> items) {
			mContext = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return 0;
		}

		@Override
		public long getItemId(int i) {
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CourseItemFileAdapter.ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder kept in the tag saves the two
			// findViewById lookups on each bind.
			if (convertView == null) {
				// 使用自定义的course_live_item作为Layout
				convertView = LayoutInflater.from(mContext).inflate(R.layout.course_live_item, null);
				holder = new CourseItemFileAdapter.ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CourseItemFileAdapter.ViewHolder) convertView.getTag();
			}

			holder.courseware.setText(items.get(position).getName());
			// The link is stored on the button so the click handler can test its text for pdf.
			holder.courseWareLook.setTag(items.get(position).getLinkUri());
			if ("text".equals(items.get(position).getType())) {
				// A recycled row may carry the single-line style of another type.
				holder.courseware.setMaxWidth(Integer.MAX_VALUE);
				holder.courseware.setSingleLine(false);
				holder.courseware.setEllipsize(null);
				holder.courseWareLook.setVisibility(View.GONE);
			} else {
				// Non-text rows are cut to one line of at most 14 ems ending in an ellipsis, and
				// their view button is shown.
				holder.courseware.setMaxEms(14);
				holder.courseware.setSingleLine(true);
				holder.courseware.setEllipsize(TextUtils.TruncateAt.END);
				holder.courseWareLook.setVisibility(View.VISIBLE);
				// The listener is replaced on every bind, so a reused row opens the item at its
				// current position rather than the one it was first built for.
				holder.courseWareLook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//查看
						if (v.getTag().toString().indexOf("pdf") > 0) {
							// Reached when the tag text contains pdf at any index after the first
							// character; the link and name go to PDFActivity as the Uri and Name
							// extras.
							Intent intent = new Intent(mContext, PDFActivity.class);
							intent.putExtra("Uri",
									items.get(position).getLinkUri());
							intent.putExtra("Name",
									items.get(position).getName());

							mContext.startActivity(intent);
						} else {
							// Any other link is passed to the system ACTION_VIEW chooser; if no
							// app handles it, the user is told so.
							Uri uri = Uri.parse(
									items.get(position).getLinkUri()
							);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							try {
								mContext.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								ToastUtil.showShortToast(mContext, "无法打开此链接");
							}
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Holds the name text and its view button for one inflated row, so a reused row needs no
		 * new lookups.
		 */
		class ViewHolder {

			public TextView courseware;

			public Button courseWareLook; //查看

			ViewHolder(View view) {
				courseware = view.findViewById(R.id.courseware);
				courseWareLook = view.findViewById(R.id.course_ware_look);

			}
		}

	}
}
