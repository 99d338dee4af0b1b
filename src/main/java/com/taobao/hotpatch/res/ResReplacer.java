/*
 * Redirects resource lookups to a second APK at runtime. ReplaceResources builds a Resources
 * object over that APK's assets, stores an ID map and installs Dexposed hooks once. Each hook runs
 * before a framework getter and checks whether the requested ID is a key in the shared map. If it
 * is, the hook loads the mapped ID from the replacement Resources and sets it as the result, so
 * the original getter is skipped; if the replacement throws NotFoundException, the hook only logs
 * and the original proceeds. Resources hooks cover direct lookups by ID, TypedArray hooks cover
 * attribute values, and unreplaceRes empties the map so every hook falls through.
 */
package com.taobao.hotpatch.res;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.taobao.android.dexposed.XC_MethodHook;
import com.taobao.android.dexposed.XposedBridge;
import com.taobao.android.dexposed.XposedHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ResReplacer
{
	/**
	 * Built over the target APK's AssetManager with display metrics and configuration taken from
	 * the source Resources at that moment; every hook reads it on each matching call, and each
	 * successful ReplaceResources call rebuilds it.
	 */
	private static Resources mRepResources;
	//first int represent initial resource ID, second represent target ID
	private static HashMap<Integer,Integer> mReplacementMap = new HashMap<Integer,Integer>();
	/**
	 * Set after the first successful install, so later ReplaceResources calls only swap the
	 * replacement Resources and the map instead of hooking the same methods a second time.
	 */
	private static boolean mIsHooked = false;
	/**
	 * Returns false without touching any state when the path is null, empty or names no existing
	 * file, and throws if a reflective step fails. Hooks are installed only on the first
	 * successful call, so that call's isMiui value decides which class the getText hooks attach
	 * to.
	 */
	public static boolean ReplaceResources( Application app, Resources res , String targetApkPath, HashMap<Integer,Integer> replacementMap ) throws Exception
	{
		boolean result = false;
		if( !( TextUtils.isEmpty( targetApkPath ) ) && ( new File( targetApkPath ).exists() ) )
		{
			//创建新的assetmanager
			AssetManager assetManager = AssetManager.class.newInstance();
		    // addAssetPath is invoked by reflection; it registers the APK's resource tables with
		    // the new AssetManager so mRepResources can resolve the target IDs.
		    XposedHelpers.callMethod(assetManager, "addAssetPath", targetApkPath);

		    Resources srcRes = res;
		    // Matches the exact runtime class name rather than testing for a subclass, and the
		    // replacement is then built as that same class.
		    boolean isMiui = srcRes != null && srcRes.getClass().getName().equals("android.content.res.MiuiResources");
		    Class<?> miuiResClass = null;
		    if( isMiui )
		    {
		    	miuiResClass = Class.forName( "android.content.res.MiuiResources" );
		    	// Looks up the constructor with the same three-argument signature as the public
		    	// Resources constructor; setAccessible lets newInstance reach it even when it is
		    	// not public.
		    	Constructor<?> constructor = miuiResClass.getDeclaredConstructor( new Class<?>[]{ AssetManager.class , DisplayMetrics.class , Configuration.class } );
		    	constructor.setAccessible( true );
		    	mRepResources = (Resources) constructor.newInstance( new Object[]{ assetManager , srcRes.getDisplayMetrics() , srcRes.getConfiguration() } );
		    }
		    else 
		    	mRepResources = new Resources( assetManager , srcRes.getDisplayMetrics() , srcRes.getConfiguration() );
		    
		    // Stores the caller's map by reference, so later changes the caller makes to it are
		    // seen by the hooks.
		    mReplacementMap = replacementMap;
			if( !mIsHooked )
			{
	      	    hookResources(isMiui, miuiResClass);
			    hookTypedArray();
			    mIsHooked = true;
			}
			
			result = true;
		}
		
		return result;
	}
	
	public static void hookResources( final boolean isMiui , final Class<?> miuiResClass )
	{
		if( isMiui )
		{
			// Writes each public method signature of the MIUI class to the log under the tag
			// "respatch"; this loop installs no hook.
			Method[] aryMethods = miuiResClass.getMethods();
			for( int i = 0 ; i < aryMethods.length ; i++ )
			{
				Method method = aryMethods[i];
				Log.d( "respatch", method.toGenericString() );

			}
		}
		
		// setResult inside beforeHookedMethod makes the framework skip the original method. With a
		// map entry 0x7f030001 -> 0x7f030005, getLayout(0x7f030001) returns the replacement APK's
		// layout 0x7f030005, while unmapped IDs reach the original unchanged.
		XposedBridge.findAndHookMethod( Resources.class, "getLayout", int.class, new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable
			{
				// The argument arrives boxed and is unboxed here; containsKey boxes it again for
				// the lookup.
				int id = (int) (param.args)[0];
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						 XmlResourceParser layout = mRepResources.getLayout( mReplacementMap.get( id ) );
						 param.setResult( layout );
						 Log.d( "respatch", "getLayout succeed id " + Integer.toHexString( id ) );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getLayout failed id " + Integer.toHexString( id ) );
					}
				}
			}
		});
		
		
		XposedBridge.findAndHookMethod( Resources.class, "getDrawable", int.class, new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable
			{
				int id = (int)(param.args)[0];
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						Drawable drawable = mRepResources.getDrawable( mReplacementMap.get( id ) );
						param.setResult( drawable );
						Log.d( "respatch", "getDrawable succeed id " + Integer.toHexString( id ) );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getDrawable failed id " + Integer.toHexString( id ) );
					}
				}
			}
				
		});
		
		XposedBridge.findAndHookMethod( Resources.class, "getColor", int.class, new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable
			{
				int id = (int)(param.args)[0];
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						int color = mRepResources.getColor( mReplacementMap.get( id ) );
						param.setResult( color );
						Log.d( "respatch", "getColor succeed id " + Integer.toHexString( id ) );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getColor failed id " + Integer.toHexString( id ) );
					}
				}
			}
				
		});
		
		XposedBridge.findAndHookMethod( Resources.class, "getColorStateList", int.class, new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable
			{
				int id = (int)(param.args)[0];
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						ColorStateList color = mRepResources.getColorStateList( mReplacementMap.get( id ) );
						param.setResult( color );
						Log.d( "respatch", "getColorStateList succeed id " + Integer.toHexString( id ) );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getColorStateList failed id " + Integer.toHexString( id ) );
					}
				}
			}
				
		});
		
		// On MIUI this getText(int) hook goes on the MIUI subclass, while the getLayout,
		// getDrawable, getColor and getColorStateList hooks above stay on the Resources base
		// class.
		XposedBridge.findAndHookMethod( isMiui ? miuiResClass : Resources.class, "getText", int.class, new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable
			{
				int id = (int) (param.args)[0];
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						CharSequence text = mRepResources.getText( mReplacementMap.get( id ) );
						param.setResult( text );
						Log.d( "respatch", "getText succeed id " + Integer.toHexString( id ) );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getText failed id " + Integer.toHexString( id ) );
					}
				}
			}
		});
		
		// Hooks the two-argument getText that takes a default value.
		XposedBridge.findAndHookMethod( !isMiui ? Resources.class : miuiResClass, "getText", int.class, CharSequence.class,new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable
			{
				int id = (int) (param.args)[0];
				if( mReplacementMap.containsKey( id ) )
				{
					CharSequence defaultText = (CharSequence) (param.args)[1];
					// This variant returns the default instead of throwing when the ID is absent,
					// so there is no catch here. If the caller passes "x" and the replacement
					// lacks the ID, "x" comes back, the comparison below finds them equal, and the
					// original lookup runs.
					CharSequence text = mRepResources.getText( mReplacementMap.get( id ) , defaultText );
					if( !text.equals( defaultText ) )
						param.setResult( text );
				}
			}
				
		});
	}
	
	/**
	 * Clears the map in place. Because the map is the caller's own object, the caller's copy is
	 * emptied too. Hooks stay installed and mRepResources is kept, but no ID matches until
	 * ReplaceResources is called again.
	 */
	public static void unreplaceRes()
	{
		mReplacementMap.clear();
	}
	
	/**
	 * Covers values read through TypedArray, where the getters take an attribute index rather than
	 * a resource ID. Each hook resolves the index to an ID with getResourceId before checking the
	 * map.
	 */
	public static void hookTypedArray()
	{
		// This runs after the original and only logs when the returned ID has a replacement. The
		// ID is left as is, so the Resources hooks and the getters below map it themselves.
		XposedBridge.findAndHookMethod( TypedArray.class, "getResourceId", int.class , int.class ,new XC_MethodHook()
		{
			@Override
			protected void afterHookedMethod(MethodHookParam param) throws Throwable 
			{
				// getResult is the boxed int from the original getResourceId, which the hook
				// unboxes.
				int result = (Integer) param.getResult();
				if( mReplacementMap.containsKey( result ) )
				{
					Log.d( "respatch", "getResourceId = " + Integer.toHexString( result ) );
				}
			}		
		});
		
		// Hooks getColor(index, defValue). On no match or NotFoundException the original runs, so
		// the caller's default still applies as usual.
		XposedBridge.findAndHookMethod( TypedArray.class, "getColor", int.class , int.class ,new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable  
			{
				// getResourceId is itself hooked above but returns the original ID, so for an
				// attribute with a replacement, id here is a map key. A non-reference attribute
				// yields the default 0.
				int id = ((TypedArray) (param.thisObject)).getResourceId((Integer) (param.args)[0], 0);

				// Logs every call, including unmatched ones, before the map check.
				Log.d( "respatch", "getColor id = " + Integer.toHexString( id ) );
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						int color = mRepResources.getColor( mReplacementMap.get( id ) );
						param.setResult( color );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getColor failed id = " + Integer.toHexString( id ) );	
					}
				}
			}	
		});
		
		XposedBridge.findAndHookMethod( TypedArray.class, "getColorStateList", int.class ,new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable  
			{
				// Resolves the attribute the same way as the getColor hook; an ID of 0 falls
				// through to the original getter.
				int id = ((TypedArray) (param.thisObject)).getResourceId((Integer) (param.args)[0], 0);

				Log.d( "respatch", "getColorStateList id = " + Integer.toHexString( id ) );
				if( mReplacementMap.containsKey( id ) )
				{
					try 
					{
						ColorStateList result = mRepResources.getColorStateList( mReplacementMap.get( id ) );
						param.setResult( result );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getColorStateList failed id = " + Integer.toHexString( id ) );	
					}
				}
			}	
		});
		
		XposedBridge.findAndHookMethod( TypedArray.class, "getDrawable", int.class ,new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable  
			{
				// The drawable comes from the replacement APK's Resources, so it is decoded
				// against that APK's assets with the copied metrics and configuration.
				int id = ((TypedArray) param.thisObject).getResourceId((Integer) (param.args)[0], 0);
				Log.d( "respatch", "getDrawable id = " + Integer.toHexString( id ) );
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						Drawable result = mRepResources.getDrawable( mReplacementMap.get( id ) );
						param.setResult( result );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getDrawable failed id = " + Integer.toHexString( id ) );	
					}
				}
			}	
		});
		
		XposedBridge.findAndHookMethod( TypedArray.class, "getString", int.class ,new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable  
			{
				int id = ((TypedArray) (param.thisObject)).getResourceId((Integer) (param.args)[0], 0);

				Log.d( "respatch", "getString id = " + Integer.toHexString( id ) );
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						// Returns the replacement's string for the mapped ID in place of whatever
						// value the TypedArray held.
						String result = mRepResources.getString( mReplacementMap.get( id ) );
						param.setResult( result );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getString failed id = " + Integer.toHexString( id ) );	
					}
				}
			}	
		});

		XposedBridge.findAndHookMethod( TypedArray.class, "getText", int.class ,new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable  
			{
				int id = ((TypedArray) (param.thisObject)).getResourceId((Integer) (param.args)[0], 0);

				Log.d( "respatch", "getText id = " + Integer.toHexString( id ) );
				if( mReplacementMap.containsKey( id ) )
				{
					try 
					{
						// Calls the one-argument getText, which throws NotFoundException when the
						// ID is missing, so the catch below lets the original TypedArray getter
						// proceed.
						CharSequence result = mRepResources.getText( mReplacementMap.get( id ) );
						param.setResult( result );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getText failed id = " + Integer.toHexString( id ) );	
					}
				}
			}	
		});
		
		XposedBridge.findAndHookMethod( TypedArray.class, "getTextArray", int.class ,new XC_MethodHook()
		{
			@Override
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable  
			{
				int id = ((TypedArray) (param.thisObject)).getResourceId((Integer) (param.args)[0], 0);
				
				Log.d( "respatch", "getTextArray id = " + Integer.toHexString( id ) );
				if( mReplacementMap.containsKey( id ) )
				{
					try
					{
						// Replaces the whole array from the replacement APK; when the ID is
						// missing there, the original array is used as is.
						CharSequence[] result = mRepResources.getTextArray( mReplacementMap.get( id ) );
						param.setResult( result );
					}
					catch( NotFoundException ex )
					{
						Log.d( "respatch", "getTextArray failed id = " + Integer.toHexString( id ) );	
					}
				}
			}	
		});
	}
}
