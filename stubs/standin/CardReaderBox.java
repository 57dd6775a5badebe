// Stand-in (stubs/): plays a vendor's card-reader box, which is a device that no registry serves.
package standin;

import android.content.Context;
import android.media.AudioManager;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.chinaums.umsswipe.utils.ByteUtils;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the vendors' card-reader boxes on the phone's audio jack, which are devices and
 * can't be had here. It opens when something sits in the headset jack and answers on the caller's
 * thread, as [e1][command][status][length, 2 bytes][data]: e1 04 (authenticate) within send with
 * a signature of the random and its serial; e1 02 (read track 2) once swipe plays a card.
 */
public class CardReaderBox implements BoxDrvInterface {
	private static CardReaderBox waitingBox;

	private final String serial;
	private final byte[] signKey = new byte[16];
	private final KeyPair trackKey;
	private AudioManager audioManager;
	private BoxDrvCallback callback;
	private boolean open = false;
	private byte[] readParams;// track random and order id of the read that waits for a card

	protected CardReaderBox(String serial) {
		this.serial = serial;
		new SecureRandom().nextBytes(signKey);
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			trackKey = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void initDriver(Context appContext) {
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public boolean checkAndOpenDevice() {
		open = audioManager.isWiredHeadsetOn();
		return open;
	}

	@Override
	public void closeDevice() {
		open = false;
		if (waitingBox == this) {
			waitingBox = null;
		}
	}

	@Override
	public void register(BoxDrvCallback cb) {
		callback = cb;
	}

	@Override
	public void unregister() {
		callback = null;
	}

	@Override
	public boolean send(byte[] cmd) {
		if (!open) {
			return false;
		}
		byte[] data = Arrays.copyOfRange(cmd, 5, cmd.length);
		if (cmd[1] == 0x04) {
			answer(0x04, 0x00, concat(sign(Arrays.copyOfRange(data, 1, data.length)), ByteUtils.hexString2ByteArray(serial)));
		} else if (cmd[1] == 0x02) {
			readParams = Arrays.copyOfRange(data, 1, data.length);
			waitingBox = this;
		} else {
			answer(cmd[1], 0x64, new byte[0]);// TYPE错误
		}
		return true;
	}

	/**
	 * A user swipes a card with this track 2 on the box that waits for one. Without '=' it is a
	 * bad swipe, answered with status 93.
	 */
	public static void swipe(String track2) {
		CardReaderBox box = waitingBox;
		if (box == null) {
			return;
		}
		waitingBox = null;
		int separator = track2.indexOf('=');
		if (separator < 0) {
			box.answer(0x02, 0x93, new byte[0]);
			return;
		}
		String pan = track2.substring(0, separator);
		byte[] panDigits = ByteUtils.hexString2ByteArray(pan.substring(0, 6) + pan.substring(pan.length() - 4));
		box.answer(0x02, 0x00, concat(panDigits, box.encrypt(concat(track2.getBytes(), box.readParams))));
	}

	private byte[] sign(byte[] random) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(signKey, "HmacMD5"));
			return mac.doFinal(random);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] encrypt(byte[] track) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, trackKey.getPublic());
			return cipher.doFinal(track);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private void answer(int command, int status, byte[] data) {
		byte[] reply = concat(new byte[] { (byte) 0xe1, (byte) command, (byte) status, (byte) (data.length >> 8), (byte) data.length }, data);
		callback.onReceive(reply);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}
}
