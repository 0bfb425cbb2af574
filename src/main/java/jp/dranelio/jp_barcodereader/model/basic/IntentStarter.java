/*
 * Wraps a DranelioStackIntent as a Runnable whose run() calls its startActivity(), so the launch
 * can be handed to anything that runs Runnables.
 */
package jp.dranelio.jp_barcodereader.model.basic;

final class IntentStarter implements Runnable
{
	final DranelioStackIntent	intent;
	
	IntentStarter(DranelioStackIntent intent)
	{
		this.intent = intent;
	}

	@Override
	public final void run()
	{
		intent.startActivity();
	}
}
