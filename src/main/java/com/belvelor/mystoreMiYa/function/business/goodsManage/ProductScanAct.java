/*
 * Drives a barcode-scanning screen whose behaviour depends on the scanMode extra, and whose codes
 * come from three sources. The first is the live camera (through CaptureActivityHandler calling
 * onDecodeResult). The second is manual entry from ProductCodeInputAct. The third is a QR decode
 * of a gallery image on a worker thread, posted back through resultHandler. Every code goes
 * through onCodeScanned, which either returns it at once (modes 0 and 5) or looks the product up
 * and opens a dialog. Confirmed dialogs add items to the stock-in, stock-out or price-tag lists,
 * and each dialog path calls restartPreview so scanning can continue. finishWithResult hands the
 * collected list back to the caller.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.belvelor.util.LogUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagUnderBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductMin4Stock;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.StockOutProBean;
import com.belvelor.mystoreMiYa.comm.dialog.CheckDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockOutDialog;
import com.belvelor.mystoreMiYa.comm.func.ProductCacheMgr;
import com.belvelor.mystoreMiYa.comm.func.ProductStockMgr;
import com.belvelor.mystoreMiYa.comm.helper.CheckHelper;
import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.camera.CameraManager;
import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.AmbientLightManager;
import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.decoding.CaptureActivityHandler;
import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.decoding.InactivityTimer;
import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.decoding.BitmapLuminanceSource;
import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.view.ViewfinderView;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ProductScanAct extends BaseFrgAct implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Bitmap decoded from a picked image; written by decodeBarcode on the worker thread and read
     * later by resultHandler, so it holds the most recent picked image.
     */
    private Bitmap scanBitmap;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to choose between
     * opening the camera now or waiting for the surface callback.
     */
    private boolean surfaceReady;                      // whether surface is ready
    /**
     * Recomputed on every onResume: false when the ringer is not in normal mode, which also stops
     * initBeepSound from creating the player.
     */
    private boolean playBeep;
    private ProgressDialog progressDialog;
    private Button inputCodeButton;                    // button to input product code
    private ImageButton backButton;
    private ImageButton lightButton;
    /**
     * Tracks the torch state; it changes only when AmbientLightManager reports that the open or
     * close call succeeded.
     */
    private boolean lightOn = false;
    private String characterSet;
    /**
     * Reset to null on every resume; these and characterSet are passed to each new
     * CaptureActivityHandler.
     */
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
    private ViewfinderView viewfinderView;             // viewfinder view
    private boolean vibrate;
    /**
     * Guards queryPriceTag so a second code is ignored while a price-tag request is in flight;
     * cleared in both request callbacks.
     */
    private boolean requesting;
    /**
     * Null until the camera opens, and reset to null in onPause after quit; restartPreview
     * recreates it when needed.
     */
    private CaptureActivityHandler captureHandler;

    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private AmbientLightManager ambientLightManager;

    /**
     * Supplier and invoice data copied onto each stock-in detail in showStockDialog, so stock-in
     * mode expects this extra to be present.
     */
    private NObj_ProductStockSrl baseParam;

    private StockDialog stockDialog;
    /**
     * Selects what a scanned code does: 0 and 5 return the code, 1 is stock-in, 2 opens product
     * details, 3 stock check, 6 stock-out, 7 price tags; other values do nothing with a code.
     */
    private int scanMode = 0;
    /**
     * Stock-in lines collected in mode 1, seeded from the origStockList extra and returned by
     * finishWithResult; at most one entry per product_id and package_product_id pair.
     */
    private ArrayList<NObj_ProductStockDetail> stockDetailList = new ArrayList<>();
    /**
     * Overwritten in initData from the sid extra, which defaults to 0 there, and passed to both
     * product search managers.
     */
    private int storeId = -1;
    /**
     * Stock-out lines collected in mode 6, one entry per pid, returned by finishWithResult.
     */
    private ArrayList<StockOutProBean> stockOutList = new ArrayList<>();
    /**
     * Product found by the last lookup in modes 2, 3 and 6; handleProductFound reads it.
     */
    private NObj_ProductApp product = null;
    private NObj_ProductMin4Stock stockProduct = null;//入库商品

    private String imagePath;
    /**
     * Price-tag entries collected in mode 7, unique by pid plus atom_product_id, returned by
     * finishWithResult.
     */
    private ArrayList<NObj_PriceTagUnderBean> priceTagList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_scan;
    }

    @Override
    protected void initView() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        lightButton = (ImageButton) findViewById(R.id.ib_right);
        backButton = (ImageButton) findViewById(R.id.ib_left);
        inputCodeButton = (Button) findViewById(R.id.btn_input_code);

        inputCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Reads the launch extras; a missing scanMode falls back to 0, which returns the raw code
        // to the caller.
        baseParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
        scanMode = getIntent().getIntExtra("scanMode", 0);
        storeId = getIntent().getIntExtra("sid", 0);
        // Existing stock-in lines from the caller are copied into the list so rescanning a product
        // edits its earlier entry instead of creating a duplicate.
        ArrayList<NObj_ProductStockDetail> stockList = (ArrayList) getIntent().getSerializableExtra("origStockList");
        if (stockList != null) {
            stockDetailList.addAll(stockList);
        }

        // init the camera manager
        CameraManager.init(getApplication());
        // CameraManager must be initialised before onResume opens the camera through
        // CameraManager.get().
        surfaceReady = false;
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back button and the hardware back key both go through finishWithResult, so collected
        // lists are returned either way.
        if (i == R.id.ib_left) {
            finishWithResult();

        } else if (i == R.id.ib_right) {
            // The icon and the toast change only after the light manager reports success, so a
            // failed toggle leaves the UI matching the real torch state.
            if (lightOn) {
                if (ambientLightManager.closeLight()) {
                    lightOn = false;
                    lightButton.setImageResource(R.mipmap.light_off);
                    ToastUtil.showShortToast(activity, "闪光灯关闭");
                }
            } else {
                if (ambientLightManager.openLight()) {
                    lightOn = true;
                    lightButton.setImageResource(R.mipmap.light_on);
                    ToastUtil.showShortToast(activity, "闪光灯开启");
                }
            }
        } else if (i == R.id.btn_input_code) {
            // Manual entry is started for a result; the typed code comes back under request code
            // 1536 in onActivityResult.
            Intent intent = new Intent(this, ProductCodeInputAct.class);
            startActivityForResult(intent, 1536);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1536:
                // Only a non-empty code is routed; cancelling the input screen just returns to
                // scanning.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("code"))) {
                    String code = data.getStringExtra("code");
                    onCodeScanned(code, null);
                }

                break;
            // Request code 100 carries a picked image: its file path is looked up in the media
            // store, then decoded off the main thread while a non-cancellable progress dialog
            // blocks the UI.
            case 100:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        // If the lookup throws, imagePath keeps its previous value, and
                        // decodeBarcode returns null for an empty path, which yields the failure
                        // message.
                        imagePath = cursor.getString(column_index);
                        cursor.close();
                    } catch (Exception e) {
                    }
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在扫描...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The decode runs on a plain thread; it reports back only by messages to
                    // resultHandler, using one what code for success and another for failure,
                    // because the UI must be updated on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Result result = decodeBarcode(imagePath);
                            if (result != null) {
                                Message m = resultHandler.obtainMessage();
                                m.what = 0x12c;
                                m.obj = result.getText();
                                resultHandler.sendMessage(m);
                            } else {
                                Message m = resultHandler.obtainMessage();
                                m.what = 0x12f;
                                m.obj = "Scan failed!";
                                resultHandler.sendMessage(m);
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Decodes a QR code from an image file, scaling large images down first; returns null for an
     * empty path or when the reader throws NotFound, Checksum or Format exceptions.
     */
    public Result decodeBarcode(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) return null;
        Result result = null;
        int ratio = 1;
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, so no pixel memory is allocated for the full
        // image.
        options.inJustDecodeBounds = true;
        scanBitmap = BitmapFactory.decodeFile(imgPath, options);
        options.inJustDecodeBounds = false; //获取新的大小
        // Subsamples so the height is near 200 pixels: a 1000-pixel-high image gives 1000/200 = 5;
        // an image under 200 pixels gives 0, which becomes 1 (no scaling).
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = ratio;
        options.inSampleSize = sampleSize;
        // Second pass decodes the pixels at the reduced size; the result also stays in scanBitmap
        // for resultHandler.
        scanBitmap = BitmapFactory.decodeFile(imgPath, options);
        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // Only the QR reader is used here, so one-dimensional barcodes in a picked image are not
        // recognised.
        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the surface already exists the camera opens now; otherwise surfaceCreated opens it
        // once the surface is ready.
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (surfaceReady) {
            // activity resumed, surface managed to get created
            initCamera(surfaceHolder);
        } else {
            // activity resumed, surface not ready yet wait for it
            surfaceHolder.addCallback(this);
            // Push-buffer type is set for camera preview surfaces on older platform versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Beeping follows the ringer: silent or vibrate mode turns the beep off for this resume.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        // Stops the decode loop and releases the camera so other apps can use it while this screen
        // is paused; onResume reopens it.
        super.onPause();
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Releases the inactivity timer and the beep player created in initBeepSound.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Entry point for a live camera decode: it resets the inactivity timer and gives audible and
     * tactile feedback before routing the text.
     */
    public void onDecodeResult(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();

        String s = result.getText();
        onCodeScanned(s, barcode);
    }

    /**
     * Opens the camera on the given surface and starts the decode handler; if opening fails it
     * returns without a handler, so no frames are decoded.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Keeps an existing handler, since restartPreview may already have created one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated surface creation from opening the camera twice.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Accessors used by the capture handler and decoding code; getHandler returns null before the
     * camera opens and after onPause.
     */
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Creates the player once, loads the raw beep resource at 10% volume and prepares it; on an IO
     * error the player is dropped, so scans stay silent.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Lets the hardware volume keys control the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();

                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds on each successful camera decode.
            vibrator.vibrate(200);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held back key are ignored, so finishWithResult runs only once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // When the beep has finished playing, rewind to queue up another one.
            mp.seekTo(0);
        }
    };


    // Receives the result of decoding a picked image on the worker thread
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            switch (msg.what) {
                case 0x12c:
                    // The decoded text is routed with the picked bitmap, as a camera scan would
                    // be.
                    onCodeScanned((String) msg.obj, scanBitmap);
                    break;
                case 0x12f:
                    Toast.makeText(ProductScanAct.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }


    };

    /**
     * Sets the activity result by mode before finishing: mode 1 returns stock-in lines, 3 an empty
     * OK intent, 6 stock-out lines and 7 price tags; modes 0, 2 and 5 set no result here.
     */
    private void finishWithResult() {
        if (scanMode == 0 || scanMode == 2) {
        } else if (scanMode == 1) {
            Intent intent = new Intent();
            intent.putExtra("productStockDetailList", stockDetailList);
            setResult(Activity.RESULT_OK, intent);
        } else if (scanMode == 3) {
            setResult(Activity.RESULT_OK, new Intent());
        } else if (scanMode == 6) {
            Intent intent = new Intent();
            intent.putExtra("stockOutProList", stockOutList);
            setResult(Activity.RESULT_OK, intent);
        }
        if (scanMode == 7) {
            Intent intent1 = new Intent();
            intent1.putExtra("priceTagProBeanList", priceTagList);
            setResult(Activity.RESULT_OK, intent1);
        }

        finish();
    }

    /**
     * Central dispatcher for every code source; an empty code shows a short failure toast and
     * scanning is not restarted here.
     */
    private void onCodeScanned(String result, Bitmap barcode) {
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "扫码失败", Toast.LENGTH_SHORT).show();
        } else if (scanMode == 0) {
            //返回扫描结果
            Intent intent = new Intent();
            intent.putExtra("code", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (scanMode == 1) {//入库,根据扫码查询商品
            // Stock-in uses ProductStockMgr, which gives NObj_ProductMin4Stock items; the other
            // lookup modes use ProductCacheMgr.
            handleStockInCode(result);
        } else if (scanMode == 2) {
            handleProductCode(result);
        } else if (scanMode == 3 || scanMode == 6) {
            handleProductCode(result);
        } else if (scanMode == 5) {
            Intent intent = new Intent();
            intent.putExtra("code", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (scanMode == 7) {
            queryPriceTag(result);
        }
    }

    /**
     * Searches the product cache for the code, then lets the manager pick a single product. A
     * found product is stored in product and handed to handleProductFound; no match offers to add
     * the product; a cancel restarts scanning.
     */
    private void handleProductCode(final String result) {
        final ProductCacheMgr pCacheMgr = ProductCacheMgr.getInstance().setContext(this);
        pCacheMgr.searchProductByCode(storeId, result, new ProductCacheMgr.SearchResultListener() {
            @Override
            public void onSearchResut(List<NObj_ProductApp> list) {
                pCacheMgr.dealReqProductSearch(result, (ArrayList) list, new ProductCacheMgr.ProductHandleListener() {
                            @Override
                            public void onProductHandle(NObj_ProductApp obj) {
                                ProductScanAct.this.product = obj;
                                LogUtil.debug("reqProductSearch: 查找商品，开始处理");
                                handleProductFound(result);
                            }


                            @Override
                            public void onProductEmptyResult(String result) {
                                showAddProductDialog(result);
                            }
                        },
                        new ProductCacheMgr.CancelListener() {
                            @Override
                            public void onCancel() {
                                restartPreview();
                            }
                        });
            }
        });
    }

    /**
     * Same flow as handleProductCode but through ProductStockMgr; the chosen item is stored in
     * stockProduct and opened in the stock-in dialog.
     */
    private void handleStockInCode(final String result) {
        final ProductStockMgr stockMgr = ProductStockMgr.getInstance().setContext(this);
        stockMgr.searchProductByCode2(storeId, result, new ProductStockMgr.SearchResultListener() {
            @Override
            public void onSearchResut(List<NObj_ProductMin4Stock> list) {
                stockMgr.dealReqProductSearch(result, (ArrayList) list, new ProductStockMgr.ProductHandleListener() {
                            @Override
                            public void onProductHandle(NObj_ProductMin4Stock obj) {
                                LogUtil.debug("进货商品处理:" + obj.product_code + "," + obj.product_name + "," + obj.has_package);
                                ProductScanAct.this.stockProduct = obj;
                                showStockDialog();
                            }

                            @Override
                            public void onProductEmptyResult(String result) {
                                showAddProductDialog(result);
                            }
                        },
                        new ProductStockMgr.CancelListener() {
                            @Override
                            public void onCancel() {
                                restartPreview();
                            }
                        });
            }

            @Override
            public void onSearchResutFailed() {

            }
        });
    }

    //进货入库商品的详细处理
    private void showStockDialog() {
        // Runs only in stock-in mode with a found product.
        if (stockProduct != null && scanMode == 1) {//入库商品扫码查询
            LogUtil.debug("进货商品处理_handleProduct:" + stockProduct.product_code + "," + stockProduct.product_name + "," + stockProduct.has_package + ",pid=" + stockProduct.id);
            NObj_ProductStockDetail origStock = stockProduct.toProductStockDetail();
            // If the product and package are already listed, the existing detail object is edited
            // in place, so its earlier quantity is shown.
            final NObj_ProductStockDetail stockDetail = findOrAddDetail(origStock);

            // Supplier and invoice fields come from the launch parameters and overwrite any values
            // on the detail.
            stockDetail.sup_id = baseParam.sup_id;
            stockDetail.sup_name = baseParam.sup_name;
            stockDetail.sup_tel = baseParam.sup_tel;
            stockDetail.invoice_type = baseParam.invoice_type;
            stockDetail.tax_rate = baseParam.tax_rate;
            LogUtil.debug("进货商品处理_handleProduct ProductStockDetail :pid=" + stockDetail.product_id + ",pkg_id=" + stockDetail.package_product_id + "," + stockDetail.stock_num);
            //收集一次的入库商品列表,显示入库界面
            stockDialog = new StockDialog(activity, stockDetail, new StockDialog.OnOkClickListener() {
                @Override
                public void onOkClick(NObj_ProductStockDetail detail) {
                    // OK keeps the edited line and resumes scanning; cancel keeps a non-null line,
                    // then returns the whole list to the caller.
                    addStockDetail(detail);
                    restartPreview();
                }

                @Override
                public void onCancelClick(NObj_ProductStockDetail detail) {
                    if (detail != null) {
                        addStockDetail(detail);
                    }
                    finishWithResult();
                }
            });
            stockDialog.setOnDismissListener(new StockDialog.OnDissmissListener() {
                @Override
                public void onDismiss() {
                    restartPreview();
                }
            });
            stockDialog.show();
        }
    }

    /**
     * Acts on the product found by handleProductCode: mode 3 shows the stock-check dialog, 2 opens
     * its detail screen, and 6 shows the stock-out dialog; a null product does nothing.
     */
    private void handleProductFound(String result) {

        if (product == null) {
            return;
        } else {
            if (scanMode == 3) {//库存盘点，查看商品库存情况，并可提交

                CheckDialog dialog = new CheckDialog(activity, product.toProductCheck(), new CheckDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(NObj_ProductCheck origStock) {
                        // Both buttons save the check through CheckHelper; cancel also closes the
                        // scanner.
                        CheckHelper.saveCheckList(activity, origStock);
                        restartPreview();
                    }

                    @Override
                    public void onCancelClick(NObj_ProductCheck origStock) {
                        CheckHelper.saveCheckList(activity, origStock);
                        finishWithResult();
                    }
                }, true);
                dialog.setOnDismissListener(new CheckDialog.OnDissmissListener() {
                    @Override
                    public void onDismiss() {
                        restartPreview();
                    }
                });
                dialog.show();
            }
            // Finds a product and leaves: this screen finishes after starting the detail screen,
            // with no result set.
            if (scanMode == 2) {//查找商品,直接跳转
                Intent intent = new Intent(activity, ProductDetailAct.class);
                intent.putExtra("id", product.getId());
                startActivity(intent);
                finish();
            }

            if (scanMode == 6) {//出库,选择商品信息

                // The stock-out dialog has no dismiss listener, so scanning resumes only through
                // its buttons.
                new StockOutDialog(activity, product.toStockOutProBean(), new StockOutDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(StockOutProBean origStock) {
                        addStockOutPro(origStock);
                        restartPreview();
                    }

                    @Override
                    public void onCancelClick(StockOutProBean origStock) {
                        if (origStock != null) {
                            addStockOutPro(origStock);
                        }
                        finishWithResult();
                    }
                }).show();

            }
        }
    }

    /**
     * Offers to create a product for an unknown code; either choice resumes scanning, and the add
     * screen receives the code.
     */
    private void showAddProductDialog(final String result) {
        ConfirmDialog dialog = new ConfirmDialog(activity, "没有扫到该产品，去添加一个吧！", "去添加", new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onOkClick() {
                Intent intent = new Intent(activity, ProductAddAct.class);
                intent.putExtra("code", result);
                startActivity(intent);
                restartPreview();
            }

            @Override
            public void onCancelClick() {
                restartPreview();
            }
        });
        dialog.show();
    }

    /**
     * Resumes decoding after a dialog or lookup; creates the handler if onPause or a failed camera
     * open left it null.
     */
    private void restartPreview() {
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
        captureHandler.restartScan();
    }

    /**
     * Replaces any line with the same product_id and package_product_id, then appends, so an
     * edited line moves to the end. For example [A, B] with a new A gives [B, A]. It iterates over
     * a copy so removing items from stockDetailList does not break the loop.
     */
    private void addStockDetail(NObj_ProductStockDetail origStock) {
        ArrayList<NObj_ProductStockDetail> details = new ArrayList<>();
        details.addAll(stockDetailList);
        for (NObj_ProductStockDetail item : details) {
            if (item.product_id == origStock.product_id && item.package_product_id == origStock.package_product_id) {
                stockDetailList.remove(item);
            }
        }
        stockDetailList.add(origStock);
    }

    /**
     * Returns the listed line matching both ids, after a toast saying it can still be edited;
     * otherwise returns the given object. Nothing is added here: lines join the list only through
     * addStockDetail.
     */
    private NObj_ProductStockDetail findOrAddDetail(NObj_ProductStockDetail origStock) {
        LogUtil.debug("进货商品处理_queryProductStockDetail input:pid=" + origStock.product_id + ",pkg_id=" + origStock.package_product_id);
        for (NObj_ProductStockDetail item : stockDetailList) {
            LogUtil.debug("进货商品处理_queryProductStockDetail  item:pid=" + item.product_id + ",pkg_id=" + item.package_product_id);
            if (item.product_id == origStock.product_id && item.package_product_id == origStock.package_product_id) {
                ToastUtil.showShortToast(activity, "本商品已经添加，您可以继续修改");
                return item;
            }
        }
        return origStock;
    }

    /**
     * Keeps one stock-out line per pid: earlier lines with the same pid are removed through a
     * copy, and the new one is appended.
     */
    private void addStockOutPro(StockOutProBean origStock) {
        ArrayList<StockOutProBean> list = new ArrayList<>();
        list.addAll(stockOutList);
        for (StockOutProBean item : list) {
            if (item.pid == origStock.pid) {
                stockOutList.remove(item);
            }
        }
        stockOutList.add(origStock);

    }


    /**
     * Looks up price-tag data for a code on the server. One match is added at once, several open a
     * chooser, and none offers to add the product. A failure resumes scanning. The requesting flag
     * drops any code scanned while the request is pending.
     */
    private void queryPriceTag(final String productCode) {
        if (requesting) return;
        requesting = true;
        Map<String, String> param = new HashMap<>();
        param.put("product_code", productCode);
        DJ_API.instance().postList(activity, "business/queryProductViewByCode", param, NObj_PriceTagUnderBean.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int code, Object data) {
                List<NObj_PriceTagUnderBean> list = (List<NObj_PriceTagUnderBean>) data;
                if (list != null && list.size() > 0) {
                    if (list.size() == 1) {
                        addPriceTag(list.get(0));
                        restartPreview();
                    } else {
                        showPriceTagChooser(list, productCode);//多包装下的提示
                    }

                } else {
                    showAddProductDialog(productCode);
                }
                // The flag is cleared only after the result is dispatched, including after the
                // chooser is shown.
                requesting = false;
            }

            @Override
            public void requestFailed(int code, String msg) {
                requesting = false;
                restartPreview();
            }
        }, true);
    }


    private void showPriceTagChooser(final List<NObj_PriceTagUnderBean> beans, final String productCode) {
        try {
            ArrayList<String> names = new ArrayList<>();
            for (NObj_PriceTagUnderBean item : beans) {
                // Items with a positive atom_product_id get a multi-package suffix so the user can
                // tell the package variants apart.
                names.add(item.product_name + (item.atom_product_id > 0 ? " - 多包装" : ""));
            }
            ListDialog dialog = new ListDialog(activity, names, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes beans directly, because names was built in the same
                    // order.
                    addPriceTag(beans.get(position));
                    restartPreview();
                }
            });
            dialog.setOnDismissListener(new ListDialog.OnDissmissListener() {
                @Override
                public void onDismiss() {
                    restartPreview();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }

    }


    /**
     * Removes the first entry with the same pid and atom_product_id, then appends the new one and
     * shows a success toast; pid 5 with atom id 0 replaces an earlier 5/0 entry but not 5/3.
     */
    private void addPriceTag(NObj_PriceTagUnderBean priceTag) {

        for (int i = 0; i < priceTagList.size(); i++) {
            if (priceTag.pid == priceTagList.get(i).pid && priceTag.atom_product_id == priceTagList.get(i).atom_product_id) {
                priceTagList.remove(i);
                break;
            }
        }
        priceTagList.add(priceTag);
        ToastUtil.showShortToast(activity, "添加成功！");

    }


}
