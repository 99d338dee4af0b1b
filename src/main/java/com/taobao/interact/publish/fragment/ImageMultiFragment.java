/*
 * Image picker screen: it lists the device's scanned images by category in a drawer and a grid,
 * and hands the picked images back to its caller. onCreateView reads the shared PublishConfig and
 * wires up the navigation bar, adapters and buttons; onActivityCreated then starts ScanImageTask,
 * whose result fills the category list and shows the first category. In multi mode the grid
 * adapter reports the checked items, which drive the bottom bar, and Complete compresses them and
 * broadcasts the result. A single tap without crop or filter saves that one image, sets it as the
 * activity result, broadcasts it and closes. Results from the capture, process and preview
 * activities come back through onActivityResult.
 */
package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.taobao.guang.R;
import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImagePreviewActivity;
import com.taobao.interact.publish.adapter.ImageAdapter;
import com.taobao.interact.publish.adapter.ImageCategoryAdapter;
import com.taobao.interact.publish.bean.ImageCategory;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.constants.Constants;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.task.SaveImageByPathTask;
import com.taobao.interact.publish.task.ScanImageTask;
import com.taobao.interact.publish.ui.BubbleTextView;
import com.taobao.interact.publish.ui.BubbleTextViewWrapper;
import com.taobao.interact.publish.ui.NavigationBar;
import com.taobao.interact.publish.utils.CompressBitmapManager;
import com.taobao.guang.publish.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImageMultiFragment extends Fragment {
    private static final String TAG = "ImageMultiFragment";
    private GridView mGridView;
    private ImageAdapter mImageAdapter;

    private ListView mCategoryListView;
    private ImageCategoryAdapter mCategoryAdapter;

    private List<ImageCategory> mImageList;

    private DrawerLayout mDrawerLayout;
    private NavigationBar mNavigationBar;
    /**
     * Title buffer that is reused: it is cleared and refilled with the category name each time the
     * grid switches category.
     */
    private StringBuffer mStringBuffer = new StringBuffer();

    private BubbleTextView mBubbleTextView;

    // a list stored checked images;
    private ArrayList<ImageSnapshot> mCheckedItems;

    private Button mButtonComplete;
    private Button mButtonPreview;
    private PublishConfig mConfig;

    private Activity mActivity;

    /**
     * Upper limit on checked images, taken from the config and passed on to the grid adapter.
     */
    private int mMaxMultiCount;

    // 所有操作类型的选图都用此Fragment，如果有需要可以继续写子类继承重写构造或重新定义；
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        // Read when the view is created; if no init happened earlier, this returns the default
        // configuration.
        mConfig = ConfigurationManager.getInstance().getConfiguration();
        mMaxMultiCount = mConfig.getMaxMultiCount();

        View rootView = inflater.inflate(R.layout.interact_publish_multi_fragment, container, false);

        // Init Title and Drawer
        mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);

        mNavigationBar = (NavigationBar) rootView.findViewById(R.id.NavigationBar);
        mNavigationBar.setOnNavViewClickListener(new NavigationBar.OnNavViewClickListener() {
            @Override
            public void onNavClick(NavigationBar.NavIndex id) {
                // Left closes the host activity and the middle title toggles the category drawer.
                // The right item is hidden below, so it does nothing.
                switch (id) {
                case LEFT:
                    getActivity().finish();
                    break;
                case MIDDLE:
                    if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                    break;
                case RIGHT:
                    break;
                default:
                    break;
                }

            }
        });

        mNavigationBar.getNavChildView(NavigationBar.NavIndex.RIGHT).setVisibility(View.GONE);

        /*******************************************/

        TextView mTextViewTitle = (TextView) mNavigationBar.getNavChildView(NavigationBar.NavIndex.MIDDLE);
        // The title gets a trailing indicator icon. setCompoundDrawables draws only within
        // explicit bounds, so the bounds are set to the drawable's intrinsic size.
        Drawable rightDrawable = getResources().getDrawable(R.drawable.interact_more);
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());

        // 对于标题栏的三个位置
        Drawable[] mCompoundDrawables = mTextViewTitle.getCompoundDrawables();
        // Keeps the title's existing left, top and bottom drawables and replaces only the right
        // one.
        mTextViewTitle.setCompoundDrawables(mCompoundDrawables[0], // 左边
                mCompoundDrawables[1], // 上
                rightDrawable, // 周右
                mCompoundDrawables[3]);// 下

        // Init GridView
        mGridView = (GridView) rootView.findViewById(R.id.image_grid);
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setMaxCheckedCount(mMaxMultiCount);
        mImageAdapter.bindGridView(mGridView);
        mImageAdapter.setOnCheckChangeListener(new ImageAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckedChange(ArrayList<ImageSnapshot> checkedItems) {
                // The adapter's list replaces the field, so Complete and Preview act on whatever
                // the adapter last reported.
                mCheckedItems = checkedItems;
                updataSmartBar(checkedItems);
            }
        });
        mImageAdapter.setOnTakePhotoListener(new ImageAdapter.OnTakePhotoListener() {
            @Override
            public void onTakePhoto() {

                Intent intent = new Intent(mActivity, ImageCaptrueActivity.class);
                // Capture is started with the REQUEST_FROM_GALLERY code; onActivityResult closes
                // this screen when that code returns OK.
                startActivityForResult(intent, Constants.REQUEST_FROM_GALLERY);
            }
        });
        mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, ImageSnapshot item) {
                // A tap returns the image at once only when neither crop nor filter is requested;
                // otherwise this listener does nothing.
                if (!isRequestProcess()) {
                    AsyncSaveBitmap(item.getPath());
                }
            }
        });

        mGridView.setAdapter(mImageAdapter);

        // Init CategoryListView
        mCategoryListView = (ListView) rootView.findViewById(R.id.end_drawer);
        mCategoryAdapter = new ImageCategoryAdapter(getActivity(), R.layout.interact_publish_category_item);
        mCategoryListView.setAdapter(mCategoryAdapter);

        // Init Buttons
        mButtonComplete = (Button) rootView.findViewById(R.id.button_complete);
        mButtonPreview = (Button) rootView.findViewById(R.id.button_preview);

        // Init TextView
        TextView mTextMultiNumber = (TextView) rootView.findViewById(R.id.text_number);
        mBubbleTextView = new BubbleTextViewWrapper(mTextMultiNumber);

        // Init ListView Scroll state
        PauseOnScrollListener mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
                true);
        // One listener is shared by both lists: image loading keeps running during normal
        // scrolling and pauses only while a list is flinging.
        mCategoryListView.setOnScrollListener(mPauseOnScrollListener);
        mGridView.setOnScrollListener(mPauseOnScrollListener);

        // Bind buttons with listeners
        mButtonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked, Complete just closes the screen without sending a result.
                if (mCheckedItems.isEmpty()) {
                    getActivity().finish();
                } else {
                    CompressBitmapManager manager = new CompressBitmapManager(getActivity(), mCheckedItems);
                    // Compression completes asynchronously, so the callback below checks that the
                    // fragment still has an activity before broadcasting and finishing.
                    manager.startCompress(new CompressBitmapManager.OnCompleteListener() {
                        @Override
                        public void onComplete(ArrayList<ImageSnapshot> multipleLists) {
                            Intent data = new Intent();
                            data.putParcelableArrayListExtra(Constants.KEY_IMAGESNAPSHOT, multipleLists);
                            data.setAction(Constants.BROADCAST_ACTION);
                            // deliver result via broadcast, Higher level component responds to it
                            if(getActivity() != null){
                                // The permission argument limits delivery to receivers that hold
                                // BROADCAST_PERMISSION.
                                getActivity().sendBroadcast(data, Constants.BROADCAST_PERMISSION);
                                getActivity().finish();
                            }
                        }
                    });
                }

            }
        });

        mButtonPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(Constants.KEY_IMAGESNAPSHOT, mCheckedItems);
                intent.putExtras(bundle);
                // Request code 5 is the one onActivityResult matches to read back the edited
                // checked list.
                startActivityForResult(intent, 5);

            }
        });

        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mImageList is the same scan result handed to the category adapter, so position
                // picks the tapped category, whose images then replace the grid and whose name
                // becomes the title.
                ImageCategory imageCategory = mImageList.get(position);
                mDrawerLayout.closeDrawer(Gravity.START);
                mImageAdapter.replaceAll(imageCategory.getImages());
                mStringBuffer.delete(0, mStringBuffer.length());
                mStringBuffer.append(imageCategory.getCategoryName());
                mNavigationBar.setTitle(mStringBuffer.toString());
            }
        });

        // Hide or show according to Configuration
        ViewGroup mSmartBar = (ViewGroup) rootView.findViewById(R.id.interact_smart_bar);
        // Single-pick mode hides the bottom bar, which holds Complete, Preview and the count
        // bubble.
        if (!mConfig.isMultiable()) {
            mSmartBar.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Whether to start following activity.
     * <p>
     * use this method to deside start ImageProcessActivity or finish own activity
     * in corresponding listener.
     * 
     * @return
     */
    private boolean isRequestProcess() {
        // True if either crop or filter is configured; only a false result lets a grid tap save
        // and return the image directly.
        return mConfig.isRequestCrop() || mConfig.isRequestFilter();
    }

    /**
     * Receivers must hold BROADCAST_PERMISSION; the caller's extras are sent unchanged.
     */
    private void sendResultBroadcast(Intent intent) {
        intent.setAction(Constants.BROADCAST_ACTION);
        mActivity.sendBroadcast(intent, Constants.BROADCAST_PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled, so a cancelled child activity leaves this screen open and
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case Constants.REQUEST_FROM_GALLERY:
                mActivity.finish();
                break;
            case Constants.REQUEST_FROM_PROCESS:
            // Code 4 and REQUEST_FROM_PROCESS pass the child's data on unchanged, as the activity
            // result and as a broadcast, then close.
            case 4:
                mActivity.setResult(Activity.RESULT_OK, data);
                sendResultBroadcast(data);
                mActivity.finish();
                break;

            case 5:
                // Preview returns a possibly reduced list, and the adapter, the checked list and
                // the bar are all reset from it so they agree; for example, 3 checked with 1
                // removed in preview leaves a count of 2.
                ArrayList<ImageSnapshot> items = data.getParcelableArrayListExtra(Constants.KEY_IMAGESNAPSHOT);
                mImageAdapter.setCheckedItems(items);
                mCheckedItems.clear();
                mCheckedItems.addAll(items);
                updataSmartBar(items);
                break;

            }
        }
    }

    /**
     * An empty list disables both buttons and hides the count bubble; otherwise the bubble shows
     * the size, so 3 checked items show "3".
     */
    private void updataSmartBar(List<ImageSnapshot> checkedItems) {
        if (checkedItems.isEmpty()) {
            mButtonComplete.setEnabled(false);
            mButtonPreview.setEnabled(false);
            mBubbleTextView.setVisibility(View.GONE);

        } else {
            mButtonComplete.setEnabled(true);
            mButtonPreview.setEnabled(true);
            mBubbleTextView.setVisibility(View.VISIBLE);
            mBubbleTextView.setText(Integer.toString(checkedItems.size()));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen opens with the drawer shut while the scan runs in the background.
        mDrawerLayout.closeDrawer(Gravity.START);
        new ScanImageTask(getActivity()) {
            @Override
            protected void onPostExecute(List<ImageCategory> result) {
                super.onPostExecute(result);
                // A null scan result is only logged, which leaves the grid and the drawer empty.
                if (result != null) {
                    ImageMultiFragment.this.onPostExecute(result);
                } else {
                    Logger.i(TAG, "result = " + result);
                }

            }

        }.execute();

    }

    /**
     * The first category becomes the initial grid content and title, so the result needs at least
     * one category; an empty list fails at get(0).
     */
    private void onPostExecute(List<ImageCategory> result) {
        mImageList = result;
        mCategoryAdapter.addAll(result);
        mImageAdapter.replaceAll(result.get(0).getImages());
        mStringBuffer.delete(0, mStringBuffer.length());
        mStringBuffer.append(result.get(0).getCategoryName());
        mNavigationBar.setTitle(mStringBuffer.toString());
    }

    public boolean isFinishable() {
        return true;

    }

    /**
     * Saves the image at path in the background, then wraps it in a one-item list under
     * KEY_IMAGESNAPSHOT, sets that as the activity result, broadcasts it and closes the activity.
     */
    public void AsyncSaveBitmap(String path) {
        new SaveImageByPathTask(mActivity) {
            @Override
            protected void onPostExecute(ImageSnapshot result) {
                super.onPostExecute(result);
                ArrayList<ImageSnapshot> items = new ArrayList<ImageSnapshot>();
                items.add(result);

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(Constants.KEY_IMAGESNAPSHOT, items);
                mActivity.setResult(Activity.RESULT_OK, intent);
                sendResultBroadcast(intent);
                mActivity.finish();

            }

        }.execute(path);
    }
}
