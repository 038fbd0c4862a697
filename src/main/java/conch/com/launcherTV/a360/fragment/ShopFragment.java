/*
 * Shows the shop page: an agreement text and a button, and clicking either one opens
 * HKE360MarketOneMainActivity. onCreateView inflates the layout, then initViews fills the fields
 * and sets the text, then initListener attaches the click handlers, so initListener must follow
 * initViews. launchAppFromPackage is a separate helper that starts an installed app by its package
 * name.
 */
package conch.com.launcherTV.a360.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.LogDog;

public class ShopFragment extends BaseFragment {

    private View view;
    private Button shop;
    private TextView scrollView;

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.a360_activity_shop, container, false);
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        shop = view.findViewById(R.id.shop);
        // Holds the shop_agreement text and also opens the market when clicked, as set up in
        // initListener.
        scrollView = (TextView) view.findViewById(R.id.shop_scroll);
        scrollView.setText(getResources().getText(R.string.shop_agreement));
    }

    private void initListener() {
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is started through the fragment; the application context here only
                // supplies the package for the explicit component.
                Intent intent = new Intent(DesktopMainApp.getAppCtx(), HKE360MarketOneMainActivity.class);
                startActivity(intent);
            }
        });

        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesktopMainApp.getAppCtx(), HKE360MarketOneMainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 通过包名启动对应的应用程序
     */
    public void launchAppFromPackage(String packageName) {
        try {
            PackageManager packageManager = DesktopMainApp.getAppCtx().getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launch entry. Any
            // exception from the lookup or the start is logged and shown as the launcher_app_err
            // toast.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(DesktopMainApp.getAppCtx(), getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a360_activity_shop;
    }
}
