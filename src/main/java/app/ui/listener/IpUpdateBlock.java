/*
 * A coroutine body, written as a Function2 so it can be passed where a suspend block is expected,
 * that fills the location screen from one IpBean. It reaches the activity through its IpObserver
 * owner and sets the address, country and flag views. It never suspends, so it returns Unit at
 * once.
 */
package app.ui.listener;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.library_base.bean.IpBean;
import com.free.fastvpn.R;
import com.free.fastvpn.ui.activity.LocationActivity;

import java.io.InputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Shows the looked-up address, its country and the country's flag on the location screen. */
public final class IpUpdateBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final IpObserver owner;
    private final IpBean bean;

    public IpUpdateBlock(IpObserver owner, IpBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        LocationActivity activity = owner.activity;
        ((TextView) activity.findViewById(R.id.mIp)).setText(bean.getIp());
        ((TextView) activity.findViewById(R.id.mCountry)).setText(bean.getCountry());
        // A null country loads DEFAULT.webp; for example, country "US" loads US.webp from the
        // app's assets.
        String flag = bean.getCountry() == null ? "DEFAULT" : bean.getCountry();
        try (InputStream stream = activity.getAssets().open(flag + ".webp")) {
            ((ImageView) activity.findViewById(R.id.mFlag)).setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (Exception e) {
            // A missing or unreadable flag is only logged, and the two text views are already set
            // by then.
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
