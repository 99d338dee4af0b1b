/*
 * Shows the picked photos in a grid with one "add" cell at the end, and keeps the adapter's list
 * in step with the shared image list in GuangContextCache. fillPhotos replaces the grid content
 * with the given snapshots plus an add placeholder. Tapping the add cell opens the gallery through
 * PublishClient, limited to the remaining slots, and the picked images are appended both to the
 * adapter, before the placeholder, and to the cache. Tapping a photo opens EffectActivity, and a
 * photo's delete button removes it from both lists. The upload helpers at the end summarize upload
 * states, some from the adapter list and one from the cache.
 */
package com.taobao.guang.publish.widget;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.guang.GuangContextCache;
import com.taobao.guang.R;
import com.taobao.guang.activity.EffectActivity;
import com.taobao.guang.publish.adapter.base.EasyAdapter;
import com.taobao.guang.publish.adapter.base.ViewHolder;
import com.taobao.guang.publish.bean.ImageSnapshot;
import com.taobao.guang.publish.configuration.ConfigurationManager;
import com.taobao.guang.publish.ui.ShowAllGridView;
import com.taobao.guang.publish.utils.Utils;
import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotosView extends LinearLayout implements AdapterView.OnItemClickListener {
  /**
   * Photo limit, not counting the add cell; it sets both how many the gallery may return and when
   * the add cell is hidden.
   */
  private static int maxNumPhoto = 10;
  private ShowAllGridView  mGridView;
  private AlbumPhotosAdapter adapter;
  private PublishConfig mPublishConfig;

  public AlbumPhotosView(Context context) {
    super(context);
    init(context);
  }

  public AlbumPhotosView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AlbumPhotosView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }


  private void init(Context context) {
    // Fetched once; callGalley changes its multi-pick count before each gallery call.
    mPublishConfig = ConfigurationManager.getInstance().getConfiguration();

    LayoutInflater.from(context).inflate(R.layout.guang_album_list_header_photos, this);
    mGridView = (ShowAllGridView) findViewById(R.id.gv_photos);
    mGridView.setOnItemClickListener(this);
    adapter = new AlbumPhotosAdapter(context);
    mGridView.setAdapter(adapter);
  }

  /**
   * A null list leaves the grid as it is; an empty list still produces the single add cell, after
   * which isPhotosEmpty is true.
   */
  public void fillPhotos(List<ImageSnapshot> list) {
    if (list != null) {
      ArrayList<ImageSnapshot> tempImages = new ArrayList<ImageSnapshot>();
      tempImages.addAll(list);
      ImageSnapshot imageSnapshot = new ImageSnapshot();
      imageSnapshot.setItemType(ImageSnapshot.ITEM_TYPE.VIEW_TYPE_ADD);
      tempImages.add(imageSnapshot);
      // After clear the count is 0, so the overridden addAll inserts at index 0 and the
      // placeholder stays last.
      adapter.clear();
      adapter.addAll(tempImages);
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (adapter != null) {
      ImageSnapshot imageSnapshot = adapter.getItem(position);
      if (imageSnapshot.isItemTypeAdd()) {
        // The add cell is also made invisible at the limit, but a tap can still reach it, so the
        // limit is checked again here.
        if (adapter.isLessThanMax()) {
          callGalley();
        } else {
          Toast.makeText(getContext(), String.format(getContext().getString(R.string.guang_publish_pic_max), maxNumPhoto), Toast.LENGTH_SHORT).show();
        }
      } else if (imageSnapshot.isItemTypePhoto()) {
        TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button, "ClickPicEdit");
        Intent intent = new Intent(getContext(), EffectActivity.class);
        // Passes the grid position; because the add cell is always last, photo positions run from
        // 0 upward.
        intent.putExtra("key_image_snapshot", position);
        getContext().startActivity(intent);
      }
    }
  }

  private void callGalley() {
    try {
      // getCount includes the add cell, hence the +1: with 3 photos the count is 4 and the gallery
      // may return 10 - 4 + 1 = 7.
      mPublishConfig.setMaxMultiCount(maxNumPhoto - adapter.getCount() + 1);
      IPublish mPublish = new PublishClient(getContext(), mPublishConfig);
      mPublish.callGallery();
      mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
        @Override public void onResult(List<Image> images) throws RemoteException {
          // A cancelled or empty pick changes nothing.
          if (images == null || images.isEmpty()) return;
          ArrayList<ImageSnapshot> list = new ArrayList<>();
          Utils.buildImageSnapshots(images, list);
          if (adapter != null) {
            // The overridden addAll places the new photos before the add cell.
            adapter.addAll(list);
          }

          //把临时图片保存到CONTEXT里面去
          GuangContextCache.getInstance().getImageSnapshots().addAll(list);
        }
      });
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }


  private static class AlbumPhotosAdapter extends EasyAdapter<ImageSnapshot> {

    /**
     * Number of trailing action cells (the add placeholder); it is excluded from photo counts and
     * sets where new photos are inserted.
     */
    private int actionViewNum = 1;
    //表示当前时删除模式还是单纯的点击查看
    private boolean deleteMode = true;

    public AlbumPhotosAdapter(Context context) {
      super(context);
    }

    public AlbumPhotosAdapter(Context context, List<ImageSnapshot> data) {
      super(context, data);
    }

    /**
     * Only read in onBindViewHolder, so a change shows when cells are next bound.
     */
    public void changeMode(boolean deleteMode) {
      this.deleteMode = deleteMode;
    }

    public void toggleMode() {
      changeMode(!this.deleteMode);
    }

    /**
     * Worked example: 10 photos plus the add cell give a count of 11, and 10 < 10 is false, so no
     * more photos can be added.
     */
    private boolean isLessThanMax() {
      //会减去一个placehpder
      return getCount() - 1 < maxNumPhoto;
    }

    @Override
    public void addAll(List<ImageSnapshot> data) {
      // With 3 photos plus the add cell (count 4) new items go in at index 3, just before the add
      // cell; an empty adapter inserts at 0.
      super.addAll(getCount() > 0 ? getCount() - actionViewNum : 0, data);
    }

    /**
     * 获取照片数(不含添加按钮)
     */
    public int getPhotosCount() {
      // Returns -1 when the adapter holds nothing at all, not even the placeholder.
      return getCount() - actionViewNum;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final ImageSnapshot item, final int position) {
      int type = getItemViewType(position);

      if (type == ImageSnapshot.ITEM_TYPE.VIEW_TYPE_PHOTO.ordinal()) {
        View deleteView = holder.getView(R.id.fl_delete);
        deleteView.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button, "ClickPicDel");
            // Removes by the position captured at bind time from the adapter, and by object from
            // the shared cache list.
            remove(position);
            GuangContextCache.getInstance().getImageSnapshots().remove(item);
          }
        });
        PhotoItemView photoItemView = (PhotoItemView) holder.getView(R.id.ptv_photo);
        photoItemView.show(item);

      } else if (type == ImageSnapshot.ITEM_TYPE.VIEW_TYPE_ADD.ordinal()) {
        TIconFontTextView iconFontTextView = (TIconFontTextView) holder.getView(R.id.tv_action);
        iconFontTextView.setText(context.getString(R.string.uik_icon_add));
        // INVISIBLE rather than GONE keeps the cell's grid slot.
        holder.getView().setVisibility(isLessThanMax() ? View.VISIBLE : View.INVISIBLE);
      }
    }

    @Override
    public ViewHolder onCreateViewHolder(int position, View convertView, ViewGroup parent) {
      // Photo cells pass convertView to ViewHolder.get, while the add cell is always inflated
      // anew; any other type yields null.
      int type = getItemViewType(position);
      if (type == ImageSnapshot.ITEM_TYPE.VIEW_TYPE_PHOTO.ordinal()) {
        return ViewHolder.get(context, convertView, parent, R.layout.guang_album_list_header_photos_photo);
      } else if (type == ImageSnapshot.ITEM_TYPE.VIEW_TYPE_ADD.ordinal()) {
        return new ViewHolder(context, LayoutInflater.from(context).inflate(R.layout.guang_album_list_header_photos_action, parent, false));
      }
      return null;
    }

    @Override public int getItemViewType(int position) {
      ImageSnapshot imageSnapshot = this.getItem(position);
      // Any item that is not the add placeholder is treated as a photo.
      return imageSnapshot.isItemTypeAdd() ? ImageSnapshot.ITEM_TYPE.VIEW_TYPE_ADD.ordinal() : ImageSnapshot.ITEM_TYPE.VIEW_TYPE_PHOTO.ordinal();
    }

    @Override public int getViewTypeCount() {
      // Returns one count per ITEM_TYPE value, so every ordinal returned by getItemViewType is in
      // range.
      return ImageSnapshot.ITEM_TYPE.values().length;
    }
  }


  /**
   * 获得上传完毕的图片集合
   */
  public ArrayList<ImageSnapshot> getUploadCompleteImage() {
    ArrayList<ImageSnapshot> list = new ArrayList<>();
    // Reads the shared cache, not the adapter, skipping null entries.
    List<ImageSnapshot> context = GuangContextCache.getInstance().getImageSnapshots();
    for (ImageSnapshot imageSnapshot : context) {
      if (imageSnapshot != null && imageSnapshot.getUploadState() == ImageSnapshot.UPLOAD_STATE.COMPLETE) {
        list.add(imageSnapshot);
      }
    }
    return list;
  }

  /**
   * 获取所有状态为上传失败的照片数
   */
  public int getUploadFailedCount(){
    int count = 0;
    // Counts FAILED items in the adapter list; returns 0 when the adapter or its data is missing.
    if(adapter != null && adapter.getData() != null){
      for (ImageSnapshot temp : adapter.getData()){
        if(temp != null && temp.getUploadState() == ImageSnapshot.UPLOAD_STATE.FAILED){
          count ++;
        }
      }

    }

    return count;
  }
  /**
   * 获取完整的照片状态
   * UPLOADING:有照片正在上传
   * FAILED:有照片上传失败
   * COMPLETE:其余情况
   */
  public ImageSnapshot.UPLOAD_STATE getUploadState() {
    // Returns the state of the first item that is either uploading or failed, in list order: for
    // [FAILED, UPLOADING] the result is FAILED.
    for (ImageSnapshot bean : adapter.getData()) {
      ImageSnapshot.UPLOAD_STATE uploadState = bean.getUploadState();
      if (uploadState == ImageSnapshot.UPLOAD_STATE.UPLOADING) return ImageSnapshot.UPLOAD_STATE.UPLOADING;
      else if (uploadState == ImageSnapshot.UPLOAD_STATE.FAILED) return ImageSnapshot.UPLOAD_STATE.FAILED;
    }
    return ImageSnapshot.UPLOAD_STATE.COMPLETE;
  }

  /**
   * 是否是只有添加按钮
   */
  public boolean isPhotosEmpty(){
    // True when only the add cell is present, and also when the adapter is entirely empty (count
    // -1).
    return  (adapter.getPhotosCount() <= 0);
  }
}
