/*
 * Fills one InstallationData with fixed settings for a resource-type install of a bundled zip,
 * marked as a TUI application to launch after installing, then starts AbtInstaller with those
 * settings and the command-line arguments.
 */
import abt.packaging.desktop.PackageDesktopConstants;

import abtinstaller.AbtInstaller;
import abtinstaller.InstallationData;

import javax.swing.SwingUtilities;

public class InstallationMain {
	
	public static void main(final String[] args) 
	{
		final InstallationData installationData = new InstallationData();
		installationData.type = abtinstaller.InstallationData.Type.RESOURCE;
		installationData.moduleName = "POPA DOS Server";
		installationData.version = "2.0.4";
		installationData.applicationType = PackageDesktopConstants.ApplicationType.TUI;
		installationData.resourceName = "/POPA DOS Server-2.0.4.zip";
		installationData.mainJarFileNameWithPathPrefix = "Jars/popa-dos-server-";
		
		installationData.launchAfterInstall = true;
		
		installationData.compiledBy = "Compiled by ABT version 1.0.20 (Build: 843), AR Common version: 1.1.8 (Build: 1532)";
		
		// The installer is built on the Swing event dispatch thread, and only after main has set
		// every field.
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run() 
			{
				new AbtInstaller( args, installationData );
			}
		});
	}
	
}
