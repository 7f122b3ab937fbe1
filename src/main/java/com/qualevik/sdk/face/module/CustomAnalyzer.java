/*
 * Passes every analyze call unchanged to startAnalyzer and reports this abstract class's name as
 * its module name.
 */
package com.qualevik.sdk.face.module;

import android.os.Bundle;

import com.qualevik.sdk.face.YUV;

abstract public class CustomAnalyzer extends Analyzer
{
    @Override
    public void analyze(YUV frame, Bundle extras, AnalyzerCallback callback) {
        this.startAnalyzer(frame, extras, callback);
    }


    @Override
    public String getName() {
        return CustomAnalyzer.class.getName();
    }

}
