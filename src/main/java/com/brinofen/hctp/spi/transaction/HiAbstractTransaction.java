/*
 * Holds a transaction's request data in two string maps, a head map and a body map, and turns them
 * into a query string for a remote call. asTranData first runs validate(), which a concrete
 * subclass supplies, so a failing check stops the call before any text is built. The state field
 * goes from VIRGIN at construction to BUSY through setInUse, and to FREE through close, which also
 * empties both maps.
 */
package com.brinofen.hctp.spi.transaction;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * 交易基类. 实现事务、HASH表等功用
 * 
 */
public abstract class HiAbstractTransaction implements HiTransaction {
    protected int state;

    private HashMap requestHead = null;

    private HashMap requestBody = null;

    protected HiAbstractTransaction() {
        requestHead = new HashMap(8);
        requestBody = new HashMap();
        state = VIRGIN;
    }

    /**
     * <p>
     * 用户结束本交易
     * </p>
     */
    public void close() {
        requestHead.clear();
        requestBody.clear();
        state = FREE;
    }

    public void addHead(String name, String value) {
        requestHead.put(name, value);
    }

    /**
     * <p>
     * 返回远程服务调用的参数串, 以"?"开头, e.g.
     * """?param1=value1&param2=value2&..."""
     * </p>
     * 
     * @return
     * @throws TransactionFailedException
     */
    public String asTranData() throws TransactionFailedException {
        // Runs before any output, so an exception from validate propagates and no partial string
        // is returned.
        validate();

        StringBuffer sb = new StringBuffer();
        // Head entries are written before body entries, and within each map the order follows
        // HashMap iteration, not insertion. Example: head {type=A} and body {x=1} give
        // "?type=A&x=1"; with both maps empty the result is the empty string.
        Iterator i = requestHead.keySet().iterator();
        boolean firstPara = true;
        while (i.hasNext()) {
            // 在i.hasNext成功后必须使用i.next消耗掉, 否则永远不能终结
            String name = (String) i.next();
            // Names that StringUtil.isNull rejects are skipped and do not use up the leading '?'.
            if (StringUtil.isNull(name))
                continue;

            if (firstPara) {
                sb.append('?');
                firstPara = false;
            } else
                sb.append('&');
            // Values are appended as stored, without URL encoding.
            sb.append(name).append('=').append(requestHead.get(name));
        }
        i = requestBody.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            if (StringUtil.isNull(name))
                continue;
            if (firstPara) {
                sb.append('?');
                firstPara = false;
            } else
                sb.append('&');
            sb.append(name).append('=').append(requestBody.get(name));
        }

        return sb.toString();
    }

    public int getSign() {
        return 0;
    }

    public int getState() {
        return state;
    }

    public String getValueAt(String name) {
        Object o = requestBody.get(name);
        // A missing name gives the empty string rather than null; getHead applies the same rule to
        // the head map.
        if (o == null)
            return "";
        return (String) o;
    }

    public void setInUse() {
        state = BUSY;
    }

    public void setValue(String name, String value) {
        requestBody.put(name, value);
    }

    public String getHead(String name) {
        Object o = requestHead.get(name);
        if (o == null)
            return "";
        return (String) o;
    }

}
