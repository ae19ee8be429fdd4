/*
 * Holds a cmd list seeded with 22 zeros and flattens it in getCmdArr into 44 slots, two per entry
 * from BleParseUtil.getU8Arr, in list order.
 */
package com.lantelor.gtrs.entity.preset;

import com.lantelor.gtrs.util.ble.BleParseUtil;

import java.util.ArrayList;
import java.util.List;

public class EqModel {

    private List<Integer> cmd;

    public EqModel () {
        cmd = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            cmd.add(0);
        }
    }

    public List<Integer> getCmd() {
        return cmd;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setCmd(List<Integer> cmd) {
        this.cmd = cmd;
    }

    /*
     拼接数据命令
     */
    public int[] getCmdArr () {
        int[] cmd_arr = new int[44];

        for (int i = 0; i < cmd.size(); i++) {
            int itemValue = cmd.get(i);
            int[] itemValueU8Arr = BleParseUtil.getU8Arr(itemValue);
            // Entry i fills slots 2i and 2i+1, e.g. entry 3 fills 6 and 7; a shorter list leaves
            // the tail at 0.
            cmd_arr[i*2] = itemValueU8Arr[0];
            cmd_arr[i*2+1] = itemValueU8Arr[1];
        }

        return cmd_arr;
    }
}
