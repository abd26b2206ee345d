/*
 * Lets the user add a new delivery address or edit an existing one, then returns to
 * AddressActivity carrying the order context it was launched with. onCreate reads the mode and
 * order extras. Provinces are picked from a list cached in SharedPreferences, and cities from the
 * list returned by the getareainfo call. The confirm button checks the form and starts AddThread
 * or UpdateThread. Each worker thread calls CallServer and reports back by posting a Message, with
 * a result code in arg1, to the shared handler, which runs on the main thread and shows toasts,
 * opens dialogs or navigates away. The success branches, the return button and Back all build the
 * same set of extras, so AddressActivity gets the checkout state back.
 */
package com.welsarix.youxue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.AddressInfo;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.CityBean;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.ProvinceBean;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：EditActivity.java
 * 用途描述：添加或修改地址
 */

public class EditActivity extends Activity implements
        android.view.View.OnClickListener {
    private String amount;
    private int studyproduct;
    private boolean tegong=false;//是否是特供控制bool值
    private boolean order=false;//是立即订购还是再次支付bool值
    //选择互豆服务，修改默认地址bool值
    private boolean alter_person=false;
    //true为添加地址，false为修改地址
    private boolean add = false;
    private boolean selectProvince = false;
    private boolean selectCity = false;
    /**
     * Area ids of the chosen province and city. The selection dialogs fill them, and the add path
     * copies them again from the selected beans before AddThread sends them.
     */
    private String provinceID="";
    private String cityID="";
    /**
     * Address being edited, taken from the serializable "address" extra. It is only read when add
     * is false, and in that mode it must be non-null or onCreate fails while prefilling the form.
     */
    private AddressInfo info;
    private EditText nameEdit,phoneEdit,detailEdit;
    private TextView provinceTxt,cityTxt;
    private RelativeLayout province_rl,city_rl,rl;
    private ImageView provineImg,cityImg;
    private ProgressDialog progressDialog;
    /**
     * Set only by the item clicks in the selection dialogs. In add mode both must be non-null
     * before submitting, so the user has to pick from the lists.
     */
    private CityBean selectCityBean;
    private ProvinceBean selectProvinceBean;
    private String selectID;
    /**
     * Replaced on each getareainfo success before CITY_LIST_SUCCESS is posted. CityAdapter and the
     * city dialog index into it by list position.
     */
    private List<CityBean> cityBeans;
    /**
     * Parsed from the cached province JSON each time the province picker opens. ProvinceAdapter
     * and the province dialog index into it by position.
     */
    private List<ProvinceBean> provinceBeans;
    /**
     * Order context from the launching intent. Every exit path hands it back unchanged to
     * AddressActivity, and this activity does no arithmetic with it.
     */
    private String youxue;
    private String xianjin;
    private double allwight;
    private String allcard;
    private String subscriptionInfo_id;//订单列表编号
    private String productinfo_id;//产品列表编号
    private String membercard;//会豆
    private String memberprice;//秀点
    private String placeorder_str;
    private String way_id;
    private String paytype;
    private  String dxjeString;
    private double totalmoney;//总金额
    private String totalfreight;//所有运费的和
    private String paymentfreight;
    private RelativeLayout returnRl;
    private String phone_num;
    private String cityId;
    private String provinceId;
    private TextView tv_sure;
    private TextView tv_title;
    /**
     * Result codes carried in Message.arg1, not Message.what. Each worker thread uses its own
     * success/failure pair, so the handler can tell which request finished.
     */
    private final int GET_LIST_SUCCESS = 100; private final int GET_LIST_FAILURE = 101;
    private final int ADD_SUCCESS = 200; private final int ADD_FAILURE = 201;
    private final int CITY_LIST_SUCCESS = 300; private final int CITY_LIST_FAILURE = 301;
    private final int UPDATE_SUCCESS = 400; private final int UPDATE_FAILURE = 401;
    /**
     * Static flag readable through the class. onCreate resets it to false, and only the
     * ADD_SUCCESS branch sets it to true.
     */
    public static boolean editSuccess=false;

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main Looper and handleMessage runs there. The worker threads' listener
     * callbacks post here instead of updating views themselves.
     */
    private Handler handler = new Handler() { @Override public void handleMessage(Message msg) {
        // Dispatches on arg1. Messages with any other code fall through to default and are
        // ignored.
        switch (msg.arg1) {
            case ADD_SUCCESS:
                String message1 = (String) msg.obj; UIUtil.showToast(message1);
                // Rebuilds the order extras under the same keys onCreate reads, so AddressActivity
                // reopens with the checkout state it had before this screen.
                Intent intent1 = new Intent();
                intent1.putExtra("add", add);
                intent1.putExtra("alter",alter_person);//加入是否是否为默认地址还是修改地址
                intent1.putExtra("youxue", youxue);
                intent1.putExtra("xianjin", xianjin);
                intent1.putExtra("allwight", allwight);
                intent1.putExtra("allcard", allcard);
                D.w("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+allwight);
                intent1.putExtra("studyproduct", studyproduct);
                intent1.putExtra("tegong", tegong);
                intent1.putExtra("subscriptionInfo_id", subscriptionInfo_id);
                intent1.putExtra("productinfo_id", productinfo_id);
                // Re-reads the member balances from Constants.memberInfo into fields. These two
                // values are not put into the intent.
                membercard = Constants.memberInfo.getMember_surpluscard();
                memberprice = Constants.memberInfo.getMember_surpluscash();
                intent1.putExtra("totalmoney", totalmoney);
                intent1.putExtra("totalfreight", totalfreight);
                intent1.putExtra("paymentfreight", paymentfreight);
                intent1.putExtra("order", order);
                intent1.setClass(EditActivity.this, AddressActivity.class);
                startActivity(intent1);
                finish();
                editSuccess=true;
                // The spinner shown by the confirm button is dismissed here even after finish().
                // finish() only schedules teardown, so the dialog is still attached at this point.
                progressDialog.dismiss();
                finish();
                break;
            case ADD_FAILURE:
                // obj holds the server's message only when the response was parsed. For login,
                // network, exception or JSON failures obj stays null.
                String message2 = (String) msg.obj;
                UIUtil.showToast(message2);
                progressDialog.dismiss();
                break;
            // CityThread filled cityBeans before sending this message, so the dialog can read the
            // list safely here on the main thread.
            case CITY_LIST_SUCCESS:
                createCityDialog();
                break;
            case CITY_LIST_FAILURE:
                UIUtil.showToast("获取地址列表失败"); break;
            // Result of the "updaddress" call made by UpdateThread when an existing address is
            // edited. It returns to AddressActivity with the same extras as the add path.
            case UPDATE_SUCCESS:
                String message = (String) msg.obj;
                UIUtil.showToast(message); Intent intent = new Intent(); intent.putExtra("add", add);
                intent.putExtra("alter",alter_person);//加入是否是否为默认地址还是修改地址
                intent.putExtra("youxue", youxue);
                intent.putExtra("xianjin", xianjin);
                intent.putExtra("allwight", allwight);
                intent.putExtra("allcard", allcard);
                D.w("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+allwight);
                intent.putExtra("studyproduct", studyproduct);
                intent.putExtra("tegong", tegong);
                intent.putExtra("subscriptionInfo_id", subscriptionInfo_id);
                intent.putExtra("productinfo_id", productinfo_id);
                membercard = Constants.memberInfo.getMember_surpluscard();
                memberprice = Constants.memberInfo.getMember_surpluscash();
                intent.putExtra("totalmoney", totalmoney);
                intent.putExtra("totalfreight", totalfreight);
                intent.putExtra("paymentfreight", paymentfreight);
                intent.putExtra("order", order);
                intent.setClass(EditActivity.this, AddressActivity.class);
                startActivity(intent);
                finish();
                break;
            case UPDATE_FAILURE:
                // Same handling as ADD_FAILURE: toast the server message, which is null for
                // non-server failures, and hide the spinner so the form can be submitted again.
                String messages = (String) msg.obj;
                UIUtil.showToast(messages); progressDialog.dismiss(); break;
            default:
                break;
        }
    }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView. The platform throws if a window feature is requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState); setContentView(R.layout.edit_layout);
        // Reset on every creation so a true value left by an earlier successful add does not carry
        // over to this screen.
        editSuccess=false;
        Intent intent = getIntent();
        if (intent != null) {
            info = (AddressInfo) intent.getSerializableExtra("address");
            // add keeps its field default of false when the extra is missing. A launch without it
            // therefore opens in edit mode and then needs the "address" extra.
            add = intent.getBooleanExtra("add", add);
            alter_person=intent.getBooleanExtra("alter",false);
            youxue = intent.getStringExtra("youxue");
            xianjin = intent.getStringExtra("xianjin");
            // Missing numeric extras default to 0.0 and missing string extras to null, and they
            // are passed back to AddressActivity in that state.
            allwight = intent.getDoubleExtra("allwight", 0.00);
            allcard = intent.getStringExtra("allcard");
            D.w("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!******************"+allwight);
            studyproduct=intent.getIntExtra("studyproduct",0);
            tegong=intent.getBooleanExtra("tegong",false);
            subscriptionInfo_id=intent.getStringExtra("subscriptionInfo_id");
            productinfo_id=intent.getStringExtra("productinfo_id");
                // The balances come from the global member info, not the intent, so
                // Constants.memberInfo must already be set when this activity starts.
                membercard=  Constants.memberInfo.getMember_surpluscard() ;//会豆
            memberprice= Constants.memberInfo.getMember_surpluscash();//秀点
            totalmoney=intent.getDoubleExtra("totalmoney",0.00);
            totalfreight=intent.getStringExtra("totalfreight");
            paymentfreight=intent.getStringExtra("paymentfreight");
            order=intent.getBooleanExtra("order",false);
            if (info != null) { Log.i("result", info.toString());
            } 
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        nameEdit = (EditText) findViewById(R.id.edit_address_add_name_edt);
        phoneEdit = (EditText)
        findViewById(R.id.edit_address_add_num_edt); province_rl = (RelativeLayout) findViewById(R.id.edit_address_province_rl); city_rl = (RelativeLayout) findViewById(R.id.edit_address_city_rl);
        provineImg = (ImageView) findViewById(R.id.edit_address_province_img);
        cityImg = (ImageView) findViewById(R.id.edit_address_city_img);
        provinceTxt = (TextView) findViewById(R.id.edit_address_province_txt);
        cityTxt = (TextView) findViewById(R.id.edit_address_city_txt);
        detailEdit = (EditText) findViewById(R.id.edit_address_detail_address);
        rl = (RelativeLayout)
        findViewById(R.id.edit_address_confirm_add_rl); returnRl=(RelativeLayout)findViewById(R.id.edit_address_returnrl); provineImg.setOnClickListener(this);
        cityImg.setOnClickListener(this);
        returnRl.setOnClickListener(this);
        rl.setOnClickListener(this);
        province_rl.setOnClickListener(this);
        city_rl.setOnClickListener(this);
        // Edit mode prefills the form from info. Add mode starts with an empty form and only
        // changes the title and button text.
        if (!add) {
            tv_title.setText("修改地址");
            tv_sure.setText("确认修改");
            nameEdit.setText(info.getProductmemberaddress_consignee());
            phoneEdit.setText(info.getProductmemberaddress_mobile());
            // The stored region name holds the province and the city separated by a comma. For
            // example "Hebei,Baoding" gives provinceTxt "Hebei" and cityTxt "Baoding", and any
            // third segment is ignored. A value with no comma makes arra[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] arra = info.getProductmemberaddress_name().split(",");
            provinceTxt.setText(arra[0]);
            cityTxt.setText(arra[1]);
            detailEdit.setText(info.getProductmemberaddress_address());
        }else {
            tv_title.setText("添加地址");
            tv_sure.setText("确认添加");
        }
        // Built once here and shown by the confirm button. The handler's failure branches dismiss
        // it, which lets the user retry.
        progressDialog= new ProgressDialog(this); progressDialog.setMessage("正在提交..."); progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
    @Override protected void onDestroy() { super.onDestroy(); } @Override
        public void onClick(View v) {
            switch (v.getId()) {
                    case R.id.edit_address_province_rl:
                            // Opening the province list clears the city, because a city picked
                            // earlier belongs to the old province. The province text changes only
                            // when an item is tapped, so closing the dialog without a pick still
                            // leaves the city empty.
                            selectProvince = true; getProvinceList(); cityTxt.setText("");
                        break;
                    case R.id.edit_address_province_img:
                            selectProvince = true; getProvinceList(); cityTxt.setText("");
                        break;
                // The return button leaves without saving. It rebuilds the same extras as the
                // success branches so the caller's order state survives.
                case R.id.edit_address_returnrl:
                    Intent intent1 = new Intent();
                    intent1.putExtra("add", add);
                    intent1.putExtra("alter",alter_person);//加入是否是否为默认地址还是修改地址
                    intent1.putExtra("youxue", youxue);
                    intent1.putExtra("xianjin", xianjin);
                    intent1.putExtra("allwight", allwight);
                    intent1.putExtra("allcard", allcard);
                    D.w("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+allwight);
                    intent1.putExtra("studyproduct", studyproduct);
                    intent1.putExtra("tegong", tegong);
                    intent1.putExtra("subscriptionInfo_id", subscriptionInfo_id);
                    intent1.putExtra("productinfo_id", productinfo_id);
                     membercard=  Constants.memberInfo.getMember_surpluscard() ;//会豆
                     memberprice= Constants.memberInfo.getMember_surpluscash();//秀点
                    intent1.putExtra("totalmoney", totalmoney);
                            intent1.putExtra("totalfreight", totalfreight);
                            intent1.putExtra("paymentfreight", paymentfreight);
                            intent1.putExtra("order", order);
                    intent1.setClass(EditActivity.this, AddressActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
                            case R.id.edit_address_city_rl:
                                    // Looks up the province id by the name on screen rather than
                                    // by provinceID. This also works in edit mode, where
                                    // provinceTxt is prefilled from the stored address and
                                    // provinceID is still empty. If the name has no cached id, ""
                                    // comes back and a toast asks for a province first.
                                    selectCity = true; String id = getProvinceID(provinceTxt.getText().toString().trim());
                                    if (id != null && !id.equals("")) {
                                            // The city list is fetched on a new worker thread for
                                            // each tap. The dialog opens later, when
                                            // CITY_LIST_SUCCESS reaches the handler.
                                            CityThread cityThread = new CityThread(id); cityThread.start();
                                        } else {
                                            UIUtil.showToast("请先选择省份");
                                        }
                                    break;
                                // Same lookup as the city row, so both the row and its icon open
                                // the city list.
                                case R.id.edit_address_city_img:
                                        selectCity = true; String id1 = getProvinceID(provinceTxt.getText().toString().trim());
                                        if (id1 != null && !id1.equals("")) {
                                                CityThread cityThread = new CityThread(id1); cityThread.start();
                                            } else {
                                                UIUtil.showToast("请先选择省份");
                                            }
                                        break;
                                    case R.id.edit_address_confirm_add_rl:
                                            // Edit mode only checks that the five text fields are
                                            // non-empty. It needs no pick from the dialogs,
                                            // because UpdateThread sends the displayed province
                                            // and city names as text.
                                            if (!add) {
                                                    if (nameEdit.getText().toString().trim().equals("")|| phoneEdit.getText().toString().trim().equals("")
                                                            || detailEdit.getText().toString().trim().equals("") || provinceTxt.getText().toString().trim().equals("")
                                                            || cityTxt.getText().toString().trim().equals("")) { UIUtil.showToast("请完善个人信息"); } else {
                                                            progressDialog.show();
                                                            // The id of the address being edited is passed to
                                                            // UpdateThread through its constructor, so the
                                                            // worker does not touch info.
                                                            selectID = info.getProductmemberaddress_id();
                                                            UpdateThread updateThread = new UpdateThread(info.getProductmemberaddress_id()); updateThread.start();
                                                        }
                                                } else {
                                                    // Add mode requires both beans, which exist only
                                                    // after a pick in the dialogs. Province and city are
                                                    // TextViews, so the user cannot type them in.
                                                    if (selectProvinceBean ==null || selectCityBean == null) { UIUtil.showToast("请完善个人信息"); } else {
                                                            // The ids are copied from the beans before the
                                                            // checks below, and an area id of "" still counts as
                                                            // an incomplete form.
                                                            provinceID=selectProvinceBean.getArea_id();
                                                            cityID=selectCityBean.getArea_id();
                                                            if (nameEdit.getText().toString().trim().equals("")|| phoneEdit.getText().toString().trim().equals("") ||
                                                                    detailEdit.getText().toString().trim().equals("")|| provinceTxt.getText().toString().trim().equals("") ||
                                                                    cityTxt.getText().toString().trim().equals("") ||provinceID.equals("")||cityID.equals("")) {
                                                                UIUtil.showToast("请完善个人信息");
                                                                } else {
                                                                    // The spinner stays up until the handler receives
                                                                    // ADD_SUCCESS or ADD_FAILURE.
                                                                    progressDialog.show(); AddThread addThread = new AddThread(); addThread.start();
                                                                }
                                                        }
                                                }
                                            break;
                                    default:
                                            break;
                                }
        }
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // Back leaves for AddressActivity with the order extras, just like the return
                    // button. Other keys go straight to the default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Intent intent = new Intent();
                            intent.putExtra("add", add);
                            intent.putExtra("alter",alter_person);//加入是否是否为默认地址还是修改地址
                            intent.putExtra("youxue", youxue);
                            intent.putExtra("xianjin", xianjin);
                            intent.putExtra("allwight", allwight);
                            intent.putExtra("allcard", allcard);
                            D.w("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+allwight);
                            intent.putExtra("studyproduct", studyproduct);
                            intent.putExtra("tegong", tegong);
                            intent.putExtra("subscriptionInfo_id", subscriptionInfo_id);
                            intent.putExtra("productinfo_id", productinfo_id);
                            membercard = Constants.memberInfo.getMember_surpluscard();
                            memberprice = Constants.memberInfo.getMember_surpluscash();
                            intent.putExtra("totalmoney", totalmoney);
                            intent.putExtra("totalfreight", totalfreight);
                            intent.putExtra("paymentfreight", paymentfreight);
                            intent.putExtra("order", order);
                            intent.setClass(EditActivity.this, AddressActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // The default handler still runs for Back after finish() has been called.
                        return super.onKeyDown(keyCode, event);


                    }
                    /**
                     * The province list is not fetched from the network here. It is read from JSON
                     * cached under the key "url" in the "province" preferences. If JsonTools
                     * returns null for that text, no dialog appears and the user gets no message.
                     */
                    private void getProvinceList() {
                            SharedPreferences selectionPreference = getSharedPreferences("province", Activity.MODE_PRIVATE);
                            String string = selectionPreference.getString("url", "");
                            provinceBeans = JsonTools.toListBeanNoKey(string, ProvinceBean.class);
                            if (provinceBeans != null) { createProvinceDialog(); }
                        }
                    /**
                     * Maps a province display name to its id using the same preferences file,
                     * where each name is a key of its own. An unknown name returns the default "",
                     * and so does an empty one unless "" was stored as a key.
                     */
                    private String getProvinceID(String name) {
                            SharedPreferences selectionPreference = getSharedPreferences("province", Activity.MODE_PRIVATE);
                            return selectionPreference.getString(name, ""); }
                /**
                 * Shows provinceBeans in a ListView inside a new Dialog each time the picker
                 * opens. A tapped position matches the list index because ProvinceAdapter renders
                 * provinceBeans in order.
                 */
                private void createProvinceDialog() {
                        Dialog dialog = new Dialog(this);
                        dialog.setTitle("请选择");
                        View view = LayoutInflater.from(this).inflate(R.layout.district_dialog, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        ListView listView = (ListView) view.findViewById(R.id.area_dialog);
                        ProvinceAdapter adapter = new ProvinceAdapter();
                        listView.setAdapter(adapter); listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                // arg2 is the tapped row position and indexes provinceBeans
                                // directly. The bean, the displayed name and provinceID are
                                // updated together.
                                selectProvinceBean = provinceBeans.get(arg2);
                                provinceTxt.setText(selectProvinceBean.getArea_name());
                                provinceID=selectProvinceBean.getArea_id();
                                dialog.dismiss();
                            }
                        });
                        // The MATCH_PARENT params let the inflated list fill the dialog's content
                        // area.
                        dialog.addContentView(view, params); dialog.show();
                    }
                /**
                 * Works like the province dialog but over cityBeans. A tap records the city bean
                 * and its area id.
                 */
                private void createCityDialog() {
                        Dialog dialog = new Dialog(this); dialog.setTitle("请选择");
                        View view = LayoutInflater.from(this).inflate(R.layout.district_dialog, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                        ListView listView = (ListView) view.findViewById(R.id.area_dialog); CityAdapter cityAdapter = new CityAdapter(); listView.setAdapter(cityAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                          int arg2, long arg3) {
                                                // The add path copies cityID from selectCityBean
                                                // again at submit time, so the two stay in step.
                                                selectCityBean = cityBeans.get(arg2); cityTxt.setText(selectCityBean.getArea_name()); cityID=selectCityBean.getArea_id();
                                            dialog.dismiss();
                                        } });
                                dialog.addContentView(view, params); dialog.show();
                            }
                /**
                 * Keeps a row's TextView in the row view's tag so recycled rows skip findViewById.
                 * Both adapters share it because they inflate the same row layout.
                 */
                class ViewHolder { TextView nameTxt;
                }
                    /**
                     * Sends a new address to "addaddress" off the main thread and reports the
                     * result through ADD_SUCCESS and ADD_FAILURE.
                     */
                    class AddThread extends Thread {
                            /**
                             * Each outcome posts one message. Only a parsed server response
                             * attaches the server's message text.
                             */
                            private CallServerListener listener = new CallServerListener() {
                                    @Override public void callServerSuccess(String json) {
                                            try {
                                                    JSONObject jsonObject = new JSONObject(json);
                            // Success requires a "code" field whose string value is "true", and
                            // any other value is a server rejection. A missing "code" or "message"
                            // throws JSONException and takes the failure path.
                            if (jsonObject.getString("code").equals("true")) {
                                        Message msg = Message.obtain();
                                        msg.arg1 = ADD_SUCCESS;
                                        msg.obj = jsonObject.getString("message");
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = Message.obtain();
                                        msg.obj = jsonObject.getString("message"); msg.arg1 = ADD_FAILURE;
                                        handler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                        Message msg = Message.obtain(); msg.arg1 = ADD_FAILURE; handler.sendMessage(msg);
                                        e.printStackTrace(); }
                        }
                            @Override public void callServerNologin() {
                        Message msg = Message.obtain(); msg.arg1 = ADD_FAILURE;
                        handler.sendMessage(msg);
                    }
                    @Override public void callServerNetFail() {
                        Message msg = Message.obtain(); msg.arg1 = ADD_FAILURE;
                        handler.sendMessage(msg);
                                    }
                                    @Override
                                    public void callServerException(Exception e) {
                                            Message msg = Message.obtain();
                                            msg.arg1 = ADD_FAILURE; handler.sendMessage(msg);
                                        }
                                };
                                @Override
                public void run() {
                        // The arguments go by position: name, phone, detail, province id, city id,
                        // then the constant "1". Reordering them changes which value fills each
                        // slot of the call.
                        super.run(); List<String> list = new ArrayList<String>();
                        list.add(nameEdit.getText().toString().trim());
                        list.add(phoneEdit.getText().toString().trim()); list.add(detailEdit.getText().toString().trim());
                        list.add(provinceID);
                        list.add(cityID);
                                list.add("1");
                                CallServer.callServerMethod("addaddress", list, listener); } }
                        /**
                         * Reads provinceBeans on every call, so it is only used after
                         * getProvinceList has set a non-null list.
                         */
                        class ProvinceAdapter extends BaseAdapter { @Override public int getCount() {
                        return provinceBeans.size(); }
                                @Override public Object getItem(int position) {
                                        return provinceBeans.get(position); }
                                @Override public long getItemId(int position) {
                                        return position; }
                                @Override public View getView(final int position, View convertView, ViewGroup parent) {
                                        // Reuses convertView when the ListView supplies one.
                                        // Otherwise it inflates a new row and stores its holder as
                                        // the tag for later reuse.
                                        ViewHolder viewHolder = null; if (convertView == null) {
                                                viewHolder = new ViewHolder(); convertView = LayoutInflater.from(EditActivity.this).inflate(R.layout.district_adapter, null);
                                                viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.area_text);
                                                convertView.setTag(viewHolder);
                                            } else { viewHolder = (ViewHolder) convertView.getTag(); }
                                        ProvinceBean bean = provinceBeans.get(position); viewHolder.nameTxt.setText(bean.getArea_name()); return convertView; }
                                }
                        /**
                         * Same recycling as ProvinceAdapter, over the cityBeans list filled by the
                         * last successful getareainfo call.
                         */
                        class CityAdapter extends BaseAdapter {
                                @Override
                                public int getCount() { return cityBeans.size(); } @Override
                        public Object getItem(int position) { return cityBeans.get(position);
                                }
                        @Override public long getItemId(int position) { return position;
                                }
                                @Override public View getView(final int position, View convertView, ViewGroup parent) {
                        ViewHolder viewHolder = null;
                            if (convertView == null) {
                                    viewHolder = new ViewHolder(); convertView = LayoutInflater.from(EditActivity.this).inflate(R.layout.district_adapter, null);
                                viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.area_text);
                                        convertView.setTag(viewHolder);
                                    } else { viewHolder = (ViewHolder) convertView.getTag(); }
                            CityBean bean = cityBeans.get(position);
                            viewHolder.nameTxt.setText(bean.getArea_name());
                            return convertView; } }
                    /**
                     * Sends the edited address to "updaddress". Its results are reported through
                     * the UPDATE_SUCCESS and UPDATE_FAILURE codes.
                     */
                    class UpdateThread extends Thread {
                            /**
                             * The id is captured when the thread is built on the main thread, from
                             * the AddressInfo being edited.
                             */
                            public UpdateThread(String addressID) { this.addressID = addressID; } private String addressID;
                                private CallServerListener listener = new CallServerListener() {
                                @Override
                                public void callServerSuccess(String json) {
                                    try { JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getString("code").equals("true")) {
                                        Message msg = Message.obtain(); msg.arg1 = UPDATE_SUCCESS;
                                        msg.obj = jsonObject.getString("message"); handler.sendMessage(msg); } else {
                                        Message msg = Message.obtain();
                                        msg.arg1 = UPDATE_FAILURE; msg.obj = jsonObject.getString("message");
                                        handler.sendMessage(msg); }
                                } catch (JSONException e) {
                                    Message msg = Message.obtain(); msg.arg1 = UPDATE_FAILURE; handler.sendMessage(msg);
                                    e.printStackTrace(); } } @Override
                                public void callServerNologin() {
                                Message msg = Message.obtain(); msg.arg1 = UPDATE_FAILURE;
                                handler.sendMessage(msg);
                            } @Override
                            public void callServerNetFail() {
                            Message msg = Message.obtain(); msg.arg1 =
                            UPDATE_FAILURE; handler.sendMessage(msg); } @Override
                        public void callServerException(Exception e) {
                        Message msg = Message.obtain(); msg.arg1 = UPDATE_FAILURE;
                        handler.sendMessage(msg); } };
                                    @Override
                                    public void run() {
                                            // The arguments go by position: id, name, phone,
                                            // detail, province name, city name, then "1". Unlike
                                            // AddThread, this sends the displayed names rather
                                            // than area ids, and it trims only the detail text.
                                            super.run(); List<String> list = new ArrayList<String>(); list.add(addressID);
                                            list.add(nameEdit.getText().toString()); list.add(phoneEdit.getText().toString());
                                            list.add(detailEdit.getText().toString().trim()); list.add(provinceTxt.getText().toString());
                                            list.add(cityTxt.getText().toString());
                                            list.add("1"); CallServer.callServerMethod("updaddress", list, listener); }
                                }
                            /**
                             * Fetches the cities of one province id from "getareainfo" and posts
                             * CITY_LIST_SUCCESS or CITY_LIST_FAILURE.
                             */
                            class CityThread extends Thread {
                                    private String id;
                                    public CityThread(String id) { this.id = id;
                                    }
                                    private CallServerListener listener = new CallServerListener() {
                                        @Override
                                        public void callServerSuccess(String json) { cityBeans = JsonTools.toListBeanNoKey(json,CityBean.class);
                                if (cityBeans != null) {
                                        Message msg = Message.obtain(); msg.arg1 = CITY_LIST_SUCCESS;
                                        handler.sendMessage(msg); } else {
                                        Message msg = Message.obtain(); msg.arg1 = CITY_LIST_FAILURE;
                                        handler.sendMessage(msg); } } @Override
                                    public void callServerNologin() { Message msg = Message.obtain();
                            msg.arg1 = CITY_LIST_FAILURE; handler.sendMessage(msg);
                        } @Override
                        public void callServerNetFail() { Message msg = Message.obtain();
                        msg.arg1 = CITY_LIST_FAILURE; handler.sendMessage(msg); }
                            @Override
                            public void callServerException(Exception e) {
                                    Message msg = Message.obtain(); msg.arg1 = CITY_LIST_FAILURE; handler.sendMessage(msg); }
                        }; @Override
                    public void run() {
                    // The one argument is the province id that onClick found from the displayed
                    // province name.
                    super.run(); List<String> list = new ArrayList<String>();
                    list.add(id); CallServer.callServerMethod("getareainfo", list, listener); }
                        }
}
