/*
 * Supplies image-layer assets for AssetRequests; each AssetLayer exposes a typed value, its layer
 * info and a size that starts at 0 by 0.
 */
package com.rd.animation;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.models.AEFragmentInfo;

public interface AssetDelegate {
	abstract class AssetLayer<T> {
		protected final VirtualVideo.Size size = new VirtualVideo.Size(0, 0);

		public VirtualVideo.Size getSize() {
			return size;
		}

		public abstract T getValue();
		public abstract AEFragmentInfo.LayerInfo getLayerInfo();
	}

	AssetLayer fetchAsset(AssetRequest request);
	AssetLayer getAsset(AssetRequest request);
}
