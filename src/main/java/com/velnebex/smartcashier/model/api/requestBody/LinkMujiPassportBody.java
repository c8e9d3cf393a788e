/*
 * Wraps a single non-null string, the passport id, and supplies the serializer that maps it to one
 * required element at index 0. deserialize reads that element and records in a one-bit mask
 * whether it arrived, and the marker constructor refuses to build the object when the bit is
 * clear. serialize opens a structure and lets write$Self write the string. The value cannot change
 * once constructed.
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

public final class LinkMujiPassportBody {

    public static final Companion Companion = new Companion(null);
    private final String muji_passport_id;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the shared singleton serializer, the same instance every time.
         */
        public final KSerializer<LinkMujiPassportBody> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<LinkMujiPassportBody> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.velnebex.smartcashier.model.api.requestBody.LinkMujiPassportBody", INSTANCE, 1);
            // The only element is at index 0 and is required (false means not optional).
            generatedDescriptor.addElement("muji_passport_id", false);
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
            // Plain, non-nullable String serializer, so a null id has no encoded form in either
            // direction.
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        @Override
        public LinkMujiPassportBody deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            boolean reading = true;
            String passportId = null;
            // seen starts at 1 because the sequential path below always reads the element; the
            // keyed path replaces it with the bits it actually saw.
            int seen = 1;
            if (beginStructure.decodeSequentially()) {
                passportId = beginStructure.decodeStringElement(desc, 0);
            } else {
                int mask = 0;
                while (reading) {
                    // -1 ends the loop, and any index other than 0 raises UnknownFieldException.
                    // If the key appears twice, the last value wins.
                    int decodeElementIndex = beginStructure.decodeElementIndex(desc);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        passportId = beginStructure.decodeStringElement(desc, 0);
                        mask |= 1;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
                // For an empty object the mask stays 0, so 0 & 1 = 0 and the constructor throws a
                // missing-field error instead of storing null.
                seen = mask;
            }
            beginStructure.endStructure(desc);
            // The marker constructor receives the raw mask and does the completeness check itself,
            // after endStructure has closed the input.
            return new LinkMujiPassportBody(seen, passportId, null);
        }

        @Override
        public void serialize(Encoder encoder, LinkMujiPassportBody linkMujiPassportBody) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(linkMujiPassportBody, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(desc);
            LinkMujiPassportBody.write$Self(linkMujiPassportBody, beginStructure, desc);
            beginStructure.endStructure(desc);
        }
    }

    // Bit 0 of seen marks the required field as present
    public LinkMujiPassportBody(int seen, String muji_passport_id, SerializationConstructorMarker serializationConstructorMarker) {
        if (1 == (seen & 1)) {
            this.muji_passport_id = muji_passport_id;
        } else {
            // throwMissingFieldException always throws; the throw null after it is never reached
            // and only ends the path so the final field needs no assignment.
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    public LinkMujiPassportBody(String muji_passport_id) {
        // Rejects a null id at once, keeping the field non-null for encodeStringElement in
        // write$Self.
        Intrinsics.checkNotNullParameter(muji_passport_id, "muji_passport_id");
        this.muji_passport_id = muji_passport_id;
    }

    public static final void write$Self(LinkMujiPassportBody self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // Writes the id as element 0, which is the whole encoded body.
        output.encodeStringElement(serialDesc, 0, self.muji_passport_id);
    }


    public final String getMuji_passport_id() {
        return this.muji_passport_id;
    }
}
