package com.jalnozo.devtech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;

/**
 * Base activity of the game. The subclass sets the paths and versions before calling onCreate,
 * which starts the helpers and shows the game's 3D surface.
 */
public class NvEventQueueActivity extends Activity
{
    /**
     * The subclass must set these fields before calling super.onCreate, because onCreate reads
     * them.
     */
    public int Emu = 0;
    public String PackageName;
    public String apkFilePath;
    public String extStorage;
    public String expFilePath;
    public String localFiles;
    public int ObbVersion;
    public SurfaceView view3d;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // PackageName and ObbVersion are read here. If they are set later, the helper receives
        // null and 0.
        DLHelper.getInstance().Initialize(this, PackageName, ObbVersion);
        FBHelper.getInstance().Initialize(this);

        view3d = new SurfaceView(this);
        setContentView(view3d);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FBHelper.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on, whatever its request code.
        FBHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
