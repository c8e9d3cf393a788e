/*
 * Wraps one required, non-null card code string and the serializer that maps it to the element
 * "card_code" at index 0. deserialize collects the element together with a one-bit presence mask,
 * and the marker constructor throws when the bit is clear. serialize opens a structure and lets
 * write$Self write the string. Instances are immutable.
 */
package com.velnebex.smartcashier.model.api.requestBody;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class UpdateFixPriceBody {

    public static final Companion Companion = new Companion(null);
    private final String card_code;


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the shared singleton serializer.
         */
        public final KSerializer<UpdateFixPriceBody> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<UpdateFixPriceBody> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.velnebex.smartcashier.model.api.requestBody.UpdateFixPriceBody", INSTANCE, 1);
            // Required element at index 0; false means not optional.
            generatedDescriptor.addElement("card_code", false);
            descriptor = generatedDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Non-nullable String serializer, so a null card code has no encoded form.
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        @Override
        public UpdateFixPriceBody deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            boolean reading = true;
            String cardCode = null;
            // Starts at 1 because the sequential path always decodes index 0; the keyed path
            // overwrites it with the observed mask.
            int seen = 1;
            if (beginStructure.decodeSequentially()) {
                cardCode = beginStructure.decodeStringElement(desc, 0);
            } else {
                int mask = 0;
                while (reading) {
                    // -1 stops the loop, any index except 0 raises UnknownFieldException, and a
                    // repeated key leaves its last value.
                    int decodeElementIndex = beginStructure.decodeElementIndex(desc);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        cardCode = beginStructure.decodeStringElement(desc, 0);
                        mask |= 1;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
                seen = mask;
            }
            beginStructure.endStructure(desc);
            // Example: an object without card_code yields seen = 0, and 0 & 1 = 0 triggers the
            // missing-field exception in the constructor.
            return new UpdateFixPriceBody(seen, cardCode, null);
        }

        @Override
        public void serialize(Encoder encoder, UpdateFixPriceBody updateFixPriceBody) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(updateFixPriceBody, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(desc);
            // Writing happens between beginStructure and endStructure; skipping either call would
            // leave the object unopened or unclosed.
            UpdateFixPriceBody.write$Self(updateFixPriceBody, beginStructure, desc);
            beginStructure.endStructure(desc);
        }
    }

    // Bit 0 of seen marks the required field as present
    public UpdateFixPriceBody(int seen, String card_code, SerializationConstructorMarker serializationConstructorMarker) {
        if (1 == (seen & 1)) {
            this.card_code = card_code;
        } else {
            // Always throws a missing-field exception; the throw null after it is never reached.
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    public UpdateFixPriceBody(String card_code) {
        // Null is refused here, keeping the field non-null for encodeStringElement.
        Intrinsics.checkNotNullParameter(card_code, "card_code");
        this.card_code = card_code;
    }

    public static final void write$Self(UpdateFixPriceBody updateFixPriceBody, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(updateFixPriceBody, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // The encoded object consists of this one element only.
        output.encodeStringElement(serialDesc, 0, updateFixPriceBody.card_code);
    }


    public final String getCard_code() {
        return this.card_code;
    }
}
