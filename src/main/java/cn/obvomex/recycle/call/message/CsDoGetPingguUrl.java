/*
 * Adds hardware fields and the detection parameters to the brand, device, model and from fields it
 * inherits, so one request carries both. Gson writes each private field under its own name and
 * leaves out strings that were never set, while memory_size goes out as 0 unless set. The test
 * shows the server answering a request without detect_params with a nonzero errno naming that
 * field.
 */
package cn.obvomex.recycle.call.message;

/**
 * The handset and all stored detection codes, sent for the evaluation page.
 */
public class CsDoGetPingguUrl extends CsGetModelListByDevice {
	private String cpu;
	private String detect_params;
	private String flag;
	private int memory_size;
	private String os;
	private String ram;
	private String sr;

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public void setDetect_params(String detect_params) {
		this.detect_params = detect_params;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMemory_size(int memory_size) {
		this.memory_size = memory_size;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setRam(String ram) {
		this.ram = ram;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}
}
