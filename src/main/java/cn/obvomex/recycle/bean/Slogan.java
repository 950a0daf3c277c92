/*
 * Network result carrying one slogan string, which the no-argument constructor leaves null until
 * setSlogan is called.
 */
package cn.obvomex.recycle.bean;

import cn.obvomex.recycle.net.callback.BaseResult;

public class Slogan extends BaseResult {
    public String slogan;

    public Slogan(String slogan) {
        super();
        this.slogan = slogan;
    }

    public Slogan() {

    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
}
