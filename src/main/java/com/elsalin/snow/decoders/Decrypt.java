/*
 * Turns a wallpaper's instruction text into a DataEnsemble. The text comes from a bundled asset,
 * from unpacked asset folders, or from files unzipped out of a wallpaper archive, and Gson parses
 * it into InstructionsPojo. getRawUnzippedData unzips through unzipFilesOk when AppState reports
 * nothing unpacked, then reads the instruction file for the screen's orientation. It then seeds
 * per-wallpaper defaults in WallpaperSettings from the parsed sections. Read or unzip failures
 * give null.
 */
package com.elsalin.snow.decoders;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.screens.AppState;
import app.screens.ContentLoader;
import app.screens.WallpaperSettings;

import kotlin.collections.ArraysKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.google.gson.Gson;

import kotlin.jvm.internal.Ref;

import valsaVio.decoders.UnzipManagement;

import kotlin.io.TextStreamsKt;

import kotlin.text.Charsets;

/**
 * Unzips the wallpaper files and reads their instructions into a DataEnsemble to then pass along the app
 */
public final class Decrypt {
    /**
     * Reads the asset "myw/myw" and returns null when that read gives null; a Gson parse error is
     * not caught here, so it reaches the caller.
     */
    public DataEnsemble getMyWallData(Context c) {
        String fileToString = new ContentLoader().readAsset(c, "myw/myw");

        //case string for file is null
        if (fileToString == null) {
            return null;
        } else {
            InstructionsPojo instructionsPojo = new Gson().fromJson(fileToString, InstructionsPojo.class);
            AppState.Companion.setSource(1);
            return new DataEnsemble(null, new DataEnsemble.Output(-1, instructionsPojo));
        }
    }

    /**
     * The screen size only decides orientation. Any exception inside, including a missing asset or
     * a failed parse, is printed, sent to Crashlytics and turned into null.
     */
    public DataEnsemble getRawUnzippedData(
            Context c,
            File file,
            int decodeID,
            int decodeType,
            float screenW,
            float screenH
    ) {
        //check if landscape/portrait
        boolean isLand = screenW >= screenH;
        String fileToString;

        try {
            // When decodeType is other than 1 or 3, unzipFilesOk unzips nothing and returns true,
            // so reading goes on from whatever the folder already holds.
            if (!AppState.Companion.isUnpacked()) {
                //case of using decode file: the files are unzipped first
                if (!unzipFilesOk(file, c, decodeType, isLand)) {
                    return null;
                }
            }

            //the folder of the unzipped files depends on the decode type
            String unzippedPrefix = "sp" + File.separator;

            // For example, decodeType 3 or 4 reads from "lw/mfiles", while type 1 or any other
            // type reads from "sp/mfiles".
            if (decodeType == 3 || decodeType == 4) {
                unzippedPrefix = "lw" + File.separator;
            }

            String mediaFiles = unzippedPrefix + "mfiles";

            WallpaperSettings decodePref = WallpaperSettings.Companion.get(c.getApplicationContext());

            if (AppState.Companion.isUnpacked()) {//loads from unpacked files in assets
                // The asset path is the decode ID, a slash and the orientation file, so ID 7 in
                // landscape opens "7/l_inst.txt"; a missing asset throws and ends in the catch
                // below.
                InputStream fileStream = c.getAssets().open(
                        decodeID + "/" +
                                (isLand ? "l" : "p") + "_" + "inst.txt"
                );

                // Try-with-resources closes the reader and the asset stream once the whole text
                // has been read.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream, Charsets.UTF_8), 8192)) {
                    fileToString = TextStreamsKt.readText(reader);
                }
            } else {
                fileToString = new ContentLoader().readFile(c, mediaFiles, (isLand ? "l" : "p") + "_" + "inst.txt");

                //case of not found unzip files
                if (fileToString == null) {
                    return null;
                }
            }

            InstructionsPojo instructionsPojo = new Gson().fromJson(fileToString, InstructionsPojo.class);

            boolean hasSnow = instructionsPojo.getSnow() != null;

            if (hasSnow) {
                decodePref.getVelocityPref().setDefault(instructionsPojo.getSnow().getSpeed(), decodeID);
                // The rgba color's alpha is the snow's opacity.
                decodePref.getIntensityPref().setDefault(instructionsPojo.getSnow().getIntensity(), decodeID);
                // An empty rgba array makes last() throw, which lands in the catch and gives a
                // null result.
                decodePref.getOpacityPref().setDefault(ArraysKt.last(instructionsPojo.getSnow().getRgba()), decodeID);
                decodePref.getSnowDirPref().setDefault(instructionsPojo.getSnow().getDirection(), decodeID);
            }

            // The roof lights default is on when either roof sparks or back lights are present.
            decodePref.getLightsRoofPref().setDefault(
                    instructionsPojo.getRoofSparks() != null || instructionsPojo.getBackLights() != null,
                    decodeID
            );

            decodePref.getLightsTreePref().setDefault(instructionsPojo.getTreeSparks() != null, decodeID);
            decodePref.getLightsWindowsPref().setDefault(instructionsPojo.getLights() != null, decodeID);
            decodePref.getMelodyPref().setDefault(instructionsPojo.getMusic(), decodeID);
            AppState.Companion.setLightButtonItems(instructionsPojo.getLightButtonNames());

            return new DataEnsemble(null, new DataEnsemble.Output(decodeID, instructionsPojo));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    private boolean unzipFilesOk(File myFile, Context c, int decodeType, boolean isLand) {
        // Starts false and is set only by the error callback handed to the unzipper; it is read
        // once unzip returns.
        Ref.BooleanRef errorFlag = new Ref.BooleanRef();

        if (decodeType == 1) {
            new UnzipManagement.UnzipSP(c.getApplicationContext()).unzip(
                    myFile.getAbsolutePath(), isLand,
                    new UnzipSpErrorAction(errorFlag)
            );
        } else if (decodeType == 3) {
            UnzipManagement.UnzipLW unzipLW = new UnzipManagement.UnzipLW(c.getApplicationContext());

            unzipLW.unzip(
                    myFile.getAbsolutePath(), isLand,
                    new UnzipLwErrorAction(errorFlag)
            );
        }

        if (errorFlag.element) {
            // A generic Throwable is reported because the callback carries no cause.
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Error unzipping files"));
            return false;
        } else return true;
    }
}
