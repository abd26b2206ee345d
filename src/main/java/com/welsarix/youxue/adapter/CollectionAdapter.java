/*
 * Shows a favorites list in one of two modes chosen by the sort string. "1" binds products (name,
 * card price, cash price, thumbnail) into collection_item, and "2" binds merchants (name, phone,
 * address, logo) into collection_sh_item. Each row also carries a favorite icon. Clicking it flips
 * the item's selection flag and calls notifyDataSetChanged, so getView redraws the icon from that
 * flag. Views are cached in the row tag for recycling.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CollectionInfo;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.List;

public class CollectionAdapter extends SuperAdapter<CollectionInfo> {

    private List<CollectionInfo> mList = null;
    private String sort = null;
    private ImageDownloader imageDownloader;
    /**
     * Every getView reassigns this, so between calls it refers to the most recently bound row;
     * adListner reads it.
     */
    private ViewHolder holder = null;
    private boolean isUnpaid = false;
    private Context context;

    @SuppressWarnings("unchecked")
    public CollectionAdapter(Context context, List<CollectionInfo> list, String sort) {
        super(context, list);
        mList = list;
        this.sort = sort;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The layout is picked by sort at inflation; since sort is fixed per adapter, recycled
        // rows come back with the matching layout.
        if (convertView == null) {
            if (sort.equals("1")) {
                convertView = mInflater.inflate(R.layout.collection_item, null);
            } else if (sort.equals("2")) {
                convertView = mInflater.inflate(R.layout.collection_sh_item, null);
            }

            // Both modes look up every id. If an id is absent from the inflated layout,
            // findViewById leaves that field null, which does no harm as long as that mode never
            // touches the field.
            holder = new ViewHolder();
            // Replaced only on inflation; product thumbnails in mode "1" are loaded through it.
            imageDownloader = new ImageDownloader();
            holder.biv_product_img = (BuyImageView) convertView
                    .findViewById(R.id.biv_product_img);
            holder.tv_product_name = (TextView) convertView
                    .findViewById(R.id.tv_product_name);
            holder.tv_youxueka_money = (TextView) convertView
                    .findViewById(R.id.tv_youxueka_money);
            holder.tv_xianjin = (TextView) convertView
                    .findViewById(R.id.tv_xianjin);
            holder.iv_un_paid = (ImageView) convertView
                    .findViewById(R.id.iv_un_paid);

            holder.tv_shop_name = (TextView) convertView
                    .findViewById(R.id.tv_shop_name);
            holder.tv_rephone = (TextView) convertView
                    .findViewById(R.id.tv_rephone);
            holder.tv_reposition = (TextView) convertView
                    .findViewById(R.id.tv_reposition);
            holder.iv_un_paid = (ImageView) convertView.findViewById(R.id.iv_un_paid);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CollectionInfo collectionInfo = mList.get(position);

        if (collectionInfo != null) {
            if (sort.equals("1")) {
                holder.tv_product_name.setText(collectionInfo
                        .getProduct_name());
                holder.tv_youxueka_money.setText(collectionInfo
                        .getProduct_exchange_card());
                holder.tv_xianjin.setText(collectionInfo
                        .getProduct_exchange_price());
                if (collectionInfo.getProduct_thumpimage() != null) {
                    imageDownloader.download(
                            collectionInfo.getProduct_thumpimage(),
                            holder.biv_product_img, false);
                }

            } else if (sort.equals("2")) {

                holder.tv_shop_name.setText(collectionInfo.getMerchant_name());
                holder.tv_rephone.setText(collectionInfo.getMerchant_phone());
                holder.tv_reposition.setText(collectionInfo.getMerchant_address());
                // 设置图片
                ImageDownloader mImageDownloader = new ImageDownloader();
                String imageURL = collectionInfo.getMerchant_logo();
                if (imageURL != null && !"".equals(imageURL)) {

                    // The logo may hold several comma-separated URLs, and only the first is
                    // loaded: "a.png,b.png" loads "a.png".
                    if (imageURL.contains(",")) {
                        String[] sArray = imageURL.split(",");
                        mImageDownloader.download(sArray[0],
                                holder.biv_product_img, false);
                    } else {
                        mImageDownloader.download(imageURL,
                                holder.biv_product_img, false);
                    }

                }
            }

            // favorite_img1 marks a selected item and favorite_img2 an unselected one. Setting it
            // on every bind overwrites the icon left by a recycled row.
            if (collectionInfo.isSelection()) {
                holder.iv_un_paid.setBackgroundResource(R.drawable.favorite_img1);
            } else {
                holder.iv_un_paid.setBackgroundResource(R.drawable.favorite_img2);
            }
            // A new listener is attached on each bind and captures this row's item, so a recycled
            // view toggles its current item rather than the one it showed before.
            holder.iv_un_paid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelect = collectionInfo.isSelection();
                    if (!isSelect) {
                        collectionInfo.setSelection(true);
                    } else if (isSelect) {
                        collectionInfo.setSelection(false);
                    }
                    // Refreshing the whole list lets getView redraw the icon from the new flag.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        // 有学卡
        BuyImageView biv_product_img;
        TextView tv_product_name;
        TextView tv_youxueka_money;
        TextView tv_xianjin;
        // 商户
        TextView tv_shop_name;
        TextView tv_rephone;
        TextView tv_reposition;

        ImageView iv_un_paid;

    }

    /**
     * A click handler keyed by position. It reads the item's selection once when constructed. On
     * click it sets the icon on the shared holder, flips the flag on mList's item and refreshes
     * the list.
     */
    class adListner implements View.OnClickListener {
        private int position;
        private boolean isSelect = false;

        public adListner(int pos) {
            position = pos;
            isSelect = mList.get(position).isSelection();

        }

        @Override
        public void onClick(View v) {
            if (!isSelect) {
                holder.iv_un_paid
                        .setBackgroundResource(R.drawable.favorite_img1);
                mList.get(position).setSelection(true);
                notifyDataSetChanged();
            } else if (isSelect) {
                holder.iv_un_paid
                        .setBackgroundResource(R.drawable.favorite_img2);
                mList.get(position).setSelection(false);
                notifyDataSetChanged();
            }

        }
    }

}
