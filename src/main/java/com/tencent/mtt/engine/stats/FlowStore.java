/*
 * Persists three FlowCounters, for types 2, 1 and 4, as six longs in the stat file. Each type
 * writes its total then its pending value, in the order type 2, type 1, type 4. load never returns
 * null: a missing file, or a failed read such as a file that ends early, gives three zeroed
 * counters. save reports success as a boolean.
 */
package com.tencent.mtt.engine.stats;

import com.tencent.mtt.file.storage.StoragePaths;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 统计数据操作
 */
public class FlowStore {
    public FlowCounter getTypeTwoFlow() {
        return typeTwoFlow;
    }

    public FlowCounter getTypeOneFlow() {
        return typeOneFlow;
    }

    public FlowCounter getTypeFourFlow() {
        return typeFourFlow;
    }

    private FlowCounter typeTwoFlow;
    private FlowCounter typeOneFlow;
    private FlowCounter typeFourFlow;

    public FlowStore() {
        this.typeTwoFlow = new FlowCounter(2);
        this.typeOneFlow = new FlowCounter(1);
        this.typeFourFlow = new FlowCounter(4);
    }

    public FlowStore(FlowCounter typeTwoFlow, FlowCounter typeOneFlow, FlowCounter typeFourFlow) {
        this.typeTwoFlow = typeTwoFlow;
        this.typeOneFlow = typeOneFlow;
        this.typeFourFlow = typeFourFlow;
    }

    public static FlowStore load() {
        File statFile = StoragePaths.getStatFile();
        if (!statFile.exists())
            return new FlowStore();
        try (DataInputStream din = new DataInputStream(StoragePaths.openInputStream(statFile))) {
            long total = din.readLong();
            long pending = din.readLong();
            FlowCounter typeTwoFlow = new FlowCounter(2, total, pending);
            // Java evaluates arguments left to right, so the first readLong here is the total and
            // the second is the pending value.
            FlowCounter typeOneFlow = new FlowCounter(1, din.readLong(), din.readLong());
            FlowCounter typeFourFlow = new FlowCounter(4, din.readLong(), din.readLong());
            din.close();
            return new FlowStore(typeTwoFlow, typeOneFlow, typeFourFlow);
        } catch (IOException ioexception) {
            return new FlowStore();
        }
    }

    /**
     * The write order must stay in step with load; swapping any two longs would mix up counters on
     * the next load.
     */
    public boolean save() {
        File statFile = StoragePaths.getStatFile();
        // The file is created first, and a failure to create it returns false without writing.
        if (!statFile.exists())
            try {
                statFile.createNewFile();
            } catch (IOException e) {
                return false;
            }
        try (DataOutputStream dos = new DataOutputStream(StoragePaths.openOutputStream(statFile))) {
            dos.writeLong(typeTwoFlow.getTotal());
            dos.writeLong(typeTwoFlow.getPending());
            dos.writeLong(typeOneFlow.getTotal());
            dos.writeLong(typeOneFlow.getPending());
            dos.writeLong(typeFourFlow.getTotal());
            dos.writeLong(typeFourFlow.getPending());
            dos.flush();
            dos.close();
            return true;
        } catch (IOException ioexception1) {
            return false;
        }
    }
}
