package app.migration;

/**
 * 
 * Dummy task to bypass migration.
 *
 */
public class SkipMigrationTask extends MigrationTask {

	/**
	 * There is nothing to migrate, so the runnable marks migration done.
	 */
	@Override
	protected boolean isMigrationRequired() {
		return true;
	}
	
	/**
	 * Always reports no pending migration, whatever the stored flag says.
	 */
	@Override
	public boolean isMigrationPending(){
		return false;
		}

}
