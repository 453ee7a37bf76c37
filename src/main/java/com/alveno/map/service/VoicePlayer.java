package com.alveno.map.service;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks navigation prompts through the system's text-to-speech engine.
 */
public final class VoicePlayer implements TextToSpeech.OnInitListener {
    private final TextToSpeech tts;

    public VoicePlayer(Context context) {
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.ENGLISH);
        }
    }

    /**
     * @param flush true cuts off what is being said, false queues after it
     * @return whether the engine took the text
     */
    public boolean textToVoice(String text, boolean flush) {
        return speak(text, flush, "nav");
    }

    /**
     * Same as textToVoice, for floor-change prompts.
     */
    public boolean textToVoiceFloor(String text, boolean flush) {
        return speak(text, flush, "floor");
    }

    private boolean speak(String text, boolean flush, String utteranceId) {
        return tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, utteranceId) == TextToSpeech.SUCCESS;
    }

    public void release() {
        tts.stop();
        tts.shutdown();
    }
}
