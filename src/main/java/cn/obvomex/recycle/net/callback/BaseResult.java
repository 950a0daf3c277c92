package cn.obvomex.recycle.net.callback;

import java.io.Serializable;

/**
 * Base of the beans and server answers; Serializable because DetectResult is cached with
 * ObjectOutputStream.
 */
public class BaseResult implements Serializable {
	/**
	 * Kept fixed so that cached files stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
}
