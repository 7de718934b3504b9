package stubs.host;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView, with what a device's does and Robolectric's doesn't: once the view is in a shown
 * window, its surface is created and sized, and the holder's callbacks hear it (surfaceCreated, then
 * surfaceChanged with the requested format and the view's size); the holder then has that surface.
 */
@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {

	@RealObject
	private SurfaceView realView;

	private final DeviceHolder holder = new DeviceHolder();

	/** The holder of a device's SurfaceView: its surface, once created. */
	public static class DeviceHolder extends FakeSurfaceHolder {
		private Surface surface;

		@Override
		public Surface getSurface() {
			return surface;
		}
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		// the device creates the surface on the window's next traversal, after the view's layout
		realView.post(() -> {
			if (!realView.isAttachedToWindow() || holder.surface != null) {
				return;
			}
			holder.surface = new Surface();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
			holder.emitSurfaceChanged(holder.getRequestedFormat(), realView.getWidth(), realView.getHeight());
		});
	}
}
