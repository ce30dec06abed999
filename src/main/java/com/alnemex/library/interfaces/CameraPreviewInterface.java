/*
 * Reports the camera, its id and the recording size a preview uses.
 */
package com.alnemex.library.interfaces;

import android.hardware.Camera;

/**
 * 自定义摄像头的接口，只用于回调一些数值
 */
public interface CameraPreviewInterface
{
	Camera getCamera();
	
	Camera.Size getRecordSize();
	
	int getCameraId();
}
