/*
 * Holds recording settings, an output directory and an upload flag, as public fields that the
 * getters and setters also read and write.
 */
package com.taobao.interact.videorecorder;

import java.io.File;

public class VideoConfig {

	public File outputDir;
	public boolean isNeedUpload;

	public File getOutputDir() {
		return outputDir;
	}

	public void setOutputDir(File outputDir) {
		this.outputDir = outputDir;
	}

	public boolean isNeedUpload() {
		return isNeedUpload;
	}

	public void setIsNeedUpload(boolean isNeedUpload) {
		this.isNeedUpload = isNeedUpload;
	}

}
